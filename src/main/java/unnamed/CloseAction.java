package unnamed;

import main.GameCanvas;

/**
 * Declines or closes: without a creature it closes the open menus; with one it also answers the
 * creature's request with no.
 */
public final class CloseAction implements Action {
   private Avatar creature;

   public CloseAction() {
   }

   public CloseAction(Avatar creature) {
      this.creature = creature;
   }

   public final void execute() {
      GameCanvas.closeMenu();
      // Only with a creature is a no sent; closing the chat then drops the request tab.
      if (this.creature != null) {
         RegionSender.getInstance().answer(this.creature.playerId, false);
         ChatScreen.getInstance().close();
      }
   }
}
