package unnamed;

import main.GameCanvas;

/**
 * Chooses a row of a server menu of names: shows its detail, and sends the row to the menu's owner
 * (-78).
 */
final class UnitAction implements Action {
   private final String[] details;
   private final int index;
   private final int owner;
   private final int mode;

   UnitAction(String[] details, int index, int owner, int mode) {
      this.details = details;
      this.index = index;
      this.owner = owner;
      this.mode = mode;
   }

   public final void execute() {
      // The choice is sent first; the menu then closes and the detail is shown.
      RegionSender.getInstance().choose((byte) -78, this.owner, this.mode, this.index);
      GameCanvas.closeMenu();
      // A row without a detail, or a menu with no details at all, only sends the choice.
      if (this.details != null && this.index < this.details.length) {
         GameCanvas.showMessage(this.details[this.index]);
      }
   }
}
