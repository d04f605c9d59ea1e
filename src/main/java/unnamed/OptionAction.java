package unnamed;

import main.GameCanvas;

/**
 * Chooses option index of a server choice (-77), sent back to its owner.
 */
final class OptionAction implements Action {
   private final int owner;
   private final int mode;
   private final int index;

   OptionAction(int owner, int mode, int index) {
      this.owner = owner;
      this.mode = mode;
      this.index = index;
   }

   public final void execute() {
      // The choice is sent before the menu closes. Mode and index go back exactly as they were
      // received.
      RegionSender.getInstance().choose((byte) -77, this.owner, this.mode, this.index);
      GameCanvas.closeMenu();
   }
}
