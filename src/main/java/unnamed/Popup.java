package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The modal box of GameCanvas: a wrapped text over a list of choices. 2 and 8 move the choice, 5
 * or the left soft key runs it, the right soft key closes the box (running the choice of a box
 * that has only one), and a tap runs the choice under it.
 */
public final class Popup {
   public static Popup instance = new Popup();

   private String[] lines;
   private Vector items;
   private int selected;
   private int x;
   private int y;
   private int width;
   private int height;

   /** Shows text with the given MenuItems as its choices, in place of any box already open. */
   public final void open(String text, Vector choices) {
      // The box is at most 200 units wide at scale, with 8 pixels clear on each side. A 176-wide
      // screen at scale 1 gives 160.
      this.width = Math.min(GameCanvas.screenWidth - 16, 200 * Layout.scale);
      this.lines = GameCanvas.textFont.wrap(text, this.width - 2 * Layout.margin);
      this.items = choices;
      this.selected = 0;
      this.height = this.lines.length * Layout.lineHeight + choices.size() * Layout.rowHeight + 3 * Layout.margin;
      this.x = (GameCanvas.screenWidth - this.width) / 2;
      // A box taller than the screen starts at the top rather than above it.
      this.y = Math.max(0, (GameCanvas.screenHeight - this.height) / 2);
      // Setting messageBox replaces any box already open.
      GameCanvas.messageBox = this;
   }

   public final void keyPressed(int keyCode) {
      int slot = GameCanvas.slotOf(keyCode);
      if (slot == 2 && this.selected > 0) {
         this.selected--;
      } else if (slot == 8 && this.selected < this.items.size() - 1) {
         this.selected++;
      } else if (slot == 5 || keyCode == GameCanvas.LEFT_SOFT) {
         choose(this.selected);
      } else if (keyCode == GameCanvas.RIGHT_SOFT) {
         if (this.items.size() == 1) {
            choose(0);
         } else {
            GameCanvas.messageBox = null;
         }
      }
   }

   /** A tap on a choice runs it. */
   public final void update() {
      if (!GameCanvas.pointerPressed) {
         return;
      }
      // The press is used up even when it lands outside every choice. Such a tap does nothing.
      GameCanvas.pointerPressed = false;
      for (int i = 0; i < this.items.size(); i++) {
         if (GameCanvas.isPointerIn(this.x, rowY(i), this.width, Layout.rowHeight)) {
            choose(i);
            return;
         }
      }
   }

   /**
    * The box closes before the choice runs, so the choice may open another; the key that chose
    * does not reach the screen below.
    */
   private void choose(int index) {
      GameCanvas.messageBox = null;
      GameCanvas.clearKeys();
      // An empty choice list gets past the keys with index 0. This check then runs nothing.
      if (index < this.items.size()) {
         ((MenuItem) this.items.elementAt(index)).activate();
      }
   }

   private int rowY(int index) {
      // Rows start two margins plus the text below the top. With margin 4, three lines of 12 and
      // rows of 20, row 1 sits at y + 64.
      return this.y + 2 * Layout.margin + this.lines.length * Layout.lineHeight + index * Layout.rowHeight;
   }

   public final void paint(Graphics g) {
      Draw draw = Draw.getInstance();
      Draw.fillRect(this.x, this.y, this.width, this.height, draw.borderStyle, g);
      Draw.fillRect(this.x + Draw.borderWidth, this.y + Draw.borderWidth, this.width - 2 * Draw.borderWidth,
            this.height - 2 * Draw.borderWidth, draw.bodyStyle, g);
      int middle = this.x + this.width / 2;
      for (int i = 0; i < this.lines.length; i++) {
         GameCanvas.textFont.drawString(g, this.lines[i], middle, this.y + Layout.margin + i * Layout.lineHeight, 2);
      }
      for (int i = 0; i < this.items.size(); i++) {
         int top = rowY(i);
         // Centres the label vertically in its row.
         int textTop = top + (Layout.rowHeight - GameCanvas.font.getHeight()) / 2;
         String text = ((MenuItem) this.items.elementAt(i)).text;
         if (i == this.selected) {
            Draw.fillRect(this.x + Layout.margin, top, this.width - 2 * Layout.margin, Layout.rowHeight, draw.titleStyle, g);
            GameCanvas.font.drawString(g, text, middle, textTop, 2);
         } else {
            GameCanvas.textFont.drawString(g, text, middle, textTop, 2);
         }
      }
      paintSoftKeys(g, Strings.labelSelect, Strings.backLabel);
   }

   /** Labels of the two soft keys, on the strip at the foot of the screen, over the screen's own. */
   static void paintSoftKeys(Graphics g, String left, String right) {
      GameCanvas.menuRenderer.drawFooter(g);
      int top = GameCanvas.screenHeight - GameCanvas.smallFont.getHeight() - 2;
      GameCanvas.smallFont.drawString(g, left, 2, top, 0);
      GameCanvas.smallFont.drawString(g, right, GameCanvas.screenWidth - 2, top, 1);
   }
}
