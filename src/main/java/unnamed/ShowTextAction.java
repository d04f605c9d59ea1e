package unnamed;

import main.GameCanvas;

/** Shows a titled text, such as the guide of a menu. */
final class ShowTextAction implements Action {
   private final String title;
   private final String text;

   ShowTextAction(String title, String text) {
      this.title = title;
      this.text = text;
   }

   public final void execute() {
      // One message: the title on the first line and the text below it.
      GameCanvas.showMessage(this.title + "\n" + this.text);
   }
}
