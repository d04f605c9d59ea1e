package unnamed;

import main.GameCanvas;

/**
 * Closes the on-screen menu first, then asks for the ATM menu.
 */
final class OpenAtmAction implements Action {
  public final void execute() {
    // The request goes out only after the menu is closed. Nothing here waits for the reply.
    GameCanvas.closeMenu();
    RequestSender.getInstance().requestAtm();
  }
}
