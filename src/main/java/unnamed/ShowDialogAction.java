package unnamed;

import main.GameCanvas;

final class ShowDialogAction implements Action {
   /**
    * Skip key. Asks for confirmation before ExitGameAction ends the tutorial.
    */
   public final void execute() {
      GameCanvas.showConfirm(Strings.skipConfirmText, new ExitGameAction());
   }
}
