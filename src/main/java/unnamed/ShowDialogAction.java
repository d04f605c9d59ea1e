package unnamed;

import main.GameCanvas;

final class ShowDialogAction implements Action {
   /**
    * Skip key. Asks for confirmation before EndTutorialAction ends the tutorial.
    */
   public final void execute() {
      GameCanvas.showConfirm(Strings.skipConfirmText, new EndTutorialAction());
   }
}
