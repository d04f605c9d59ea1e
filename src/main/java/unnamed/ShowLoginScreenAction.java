package unnamed;

import main.GameCanvas;

/** Goes back to the first screen, the list of saved accounts, from where one logs in again. */
final class ShowLoginScreenAction implements Action {
   public final void execute() {
      // Leaves the current screen for the saved-account list.
      GameCanvas.showLoginScreen();
   }
}
