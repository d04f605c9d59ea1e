package unnamed;

import main.GameCanvas;

/**
 * Asks a player who is in another group whether to join the group chosen (selected); yes answers
 * the invitation.
 */
public final class GroupScreen {
   private static GroupScreen instance;
   public byte selected;

   public static GroupScreen getInstance() {
      if (instance == null) {
         instance = new GroupScreen();
      }
      return instance;
   }

   public final void open() {
      GameCanvas.closeMenu();
      // The question names the chosen group's number after the yes label.
      GameCanvas.showConfirm(Strings.groupYes + " " + this.selected + "?", new Action() {
         public void execute() {
            // The answer sends the player's own id, not selected.
            Owner.getInstance().answerGroupInvite(main.GameMidlet.player.playerId);
         }
      });
   }
}
