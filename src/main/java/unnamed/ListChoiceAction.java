package unnamed;

import main.GameCanvas;

/**
 * Chooses item index of a SendActionTask's list, sent back like a server choice (-77) with the
 * task's number and mode.
 */
final class ListChoiceAction implements Action {
   private final int number;
   private final byte mode;
   private final int index;

   ListChoiceAction(SendActionTask task, int number, byte mode, byte[] data, int index) {
      this.number = number;
      this.mode = mode;
      this.index = index;
   }

   public final void execute() {
      // Sends the chosen index with the task's number and mode, then closes the menu at once.
      RegionSender.getInstance().choose((byte) -77, this.number, this.mode, this.index);
      GameCanvas.closeMenu();
   }
}
