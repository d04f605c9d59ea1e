package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The input dialog: a title over one InputBox. The left soft key or the select key confirms, and
 * then the dialog's Action runs, or its command id goes to its layout or the current screen; the
 * right soft key cancels. The box keeps its text after it closes, for whoever reads it.
 */
public final class InputDialog {
   /**
    * Replaced by a new box at every open; until then its text stays readable after the dialog
    * closes.
    */
   public InputBox input = new InputBox();
   public boolean visible;

   private String title;
   private Object target;
   private int id;
   private int x;
   private int y;
   private int width;
   private int height;

   /** On confirm, target runs: an Action, or a Layout that gets id 0. */
   public final void show(String text, Object listener, int inputMode) {
      open(text, inputMode);
      this.target = listener;
      this.id = 0;
   }

   /** On confirm, the command id goes to the current screen. */
   public final void show(String text, int commandId, int inputMode) {
      open(text, inputMode);
      this.target = null;
      this.id = commandId;
   }

   private void open(String text, int inputMode) {
      this.title = text;
      // At most 200 px (400 at scale 2), and 8 px clear of each edge on narrow screens.
      this.width = Math.min(GameCanvas.screenWidth - 16, 200 * Layout.scale);
      this.x = (GameCanvas.screenWidth - this.width) / 2;
      // A new box each time, so no text or tap state carries over from the last dialog.
      this.input = new InputBox();
      this.input.setInputMode(inputMode);
      this.input.setFocused(true);
      this.input.width = this.width - 2 * Layout.margin;
      this.input.x = this.x + Layout.margin;
      // The title strip, then the box with a margin above and below it.
      this.height = Layout.headerHeight + this.input.height + 2 * Layout.margin;
      this.y = (GameCanvas.screenHeight - this.height) / 2;
      this.input.y = this.y + Layout.headerHeight + Layout.margin;
      this.visible = true;
   }

   public final void keyPressed(int keyCode) {
      // && binds before ||: a negative device code in slot 5 is the select key, which confirms
      // like the left soft key.
      if (keyCode == GameCanvas.LEFT_SOFT || keyCode < 0 && GameCanvas.slotOf(keyCode) == 5) {
         // Hidden before the command runs, so the target sees visible false and may open another
         // dialog.
         this.visible = false;
         GameCanvas.runCommand(this.target, this.id);
      } else if (keyCode == GameCanvas.RIGHT_SOFT) {
         this.visible = false;
      } else {
         // Every other key goes to the box, '*' included for the mode.
         this.input.keyPressed(keyCode);
      }
   }

   public final void update() {
      this.input.update();
   }

   public final void paint(Graphics g) {
      Draw.drawWindow(g, this.x, this.y, this.width, this.height, this.title);
      this.input.paint(g);
      Popup.paintSoftKeys(g, Strings.labelOk, Strings.labelCancel);
   }
}
