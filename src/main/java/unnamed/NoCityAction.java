package unnamed;

import main.GameCanvas;

/**
 * Run when the world map's choose button is pressed away from a city: says there is none.
 */
final class NoCityAction implements Action {
   public final void execute() {
      // Only shows a message. No request is sent and the screen stays as it is.
      GameCanvas.showMessage(Strings.noCityMessage);
   }
}
