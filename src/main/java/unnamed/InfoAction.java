package unnamed;

import main.GameCanvas;

/** The confirm entry of the server's title-and-info menu (-7): shows the info text. */
final class InfoAction implements Action {
   private final String info;

   InfoAction(String info) {
      this.info = info;
   }

   /**
    * Shows only the info text; the title stays with the menu.
    */
   public final void execute() {
      GameCanvas.showMessage(this.info);
   }
}
