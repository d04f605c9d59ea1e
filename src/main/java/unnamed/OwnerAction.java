package unnamed;

import main.GameCanvas;

/**
 * Says yes to the request a player or a character made (-21), and closes the request.
 */
final class OwnerAction implements Action {
   private final Avatar creature;

   OwnerAction(Avatar creature) {
      this.creature = creature;
   }

   public final void execute() {
      // The answer goes to this creature's player id, before the menu and chat close.
      RegionSender.getInstance().answer(this.creature.playerId, true);
      GameCanvas.closeMenu();
      ChatScreen.getInstance().close();
   }
}
