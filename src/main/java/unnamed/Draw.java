package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * Window frame of the settings and form panels: its box, title and colours, the arrow sheet of
 * option rows, and a filled rectangle helper.
 */
public final class Draw {
   private static Draw instance;
   public static int borderWidth = 2;
   /** Two frames (plain, selected) of an arrow pointing left; mirrored it points right. */
   public static SpriteSheet checkbox;
   public int titleStyle = 0x2E6DB4;
   public int bodyStyle = 0xFFF4D6;
   public int borderStyle = 0x7A4A1E;
   public int boxX;
   public int boxY;
   public int boxWidth;
   public int boxHeight;
   private String title;

   public static Draw getInstance() {
      if (instance == null) {
         instance = new Draw();
      }
      return instance;
   }

   private Draw() {
      // Each frame is 5 by 9 units wide and high, and the two frames are stacked vertically in one
      // image.
      checkbox = new SpriteSheet(arrows(5 * Layout.scale, 9 * Layout.scale), 5 * Layout.scale, 9 * Layout.scale);
   }

   private static Image arrows(int w, int h) {
      int[] argb = new int[w * h * 2];
      int[] colors = {0xFF7A4A1E, 0xFFE07000};
      for (int f = 0; f < 2; ++f) {
         // reach is the filled width of a row. With w 5 and h 9, the middle row 4 gets 5 (the tip
         // reaches column 0) and row 0 gets 5 - 40 / 9 = 1 (only the base column).
         for (int row = 0; row < h; ++row) {
            // the tip is at the left, the base fills the right column
            int reach = w - w * Math.abs(2 * row - (h - 1)) / h;
            for (int col = w - reach; col < w; ++col) {
               // Frame f takes image rows f * h to f * h + h - 1.
               argb[(f * h + row) * w + col] = colors[f];
            }
         }
      }
      // Alpha is processed, so pixels left at 0 are fully transparent.
      return Image.createRGBImage(argb, w, h * 2, true);
   }

   public static void fillRect(int x, int y, int w, int h, int color, Graphics g) {
      g.setColor(color);
      g.fillRect(x, y, w, h);
   }

   /**
    * Sets the window's title and size. With Graphics.HCENTER in anchor the box is centred across
    * the screen, else it starts at the left; it is always centred down the screen.
    */
   public final void drawTitle(String title, int width, int height, int anchor) {
      this.title = title;
      this.boxWidth = width;
      this.boxHeight = height;
      // Any anchor containing the HCENTER bit centres the box, whatever other bits are set.
      this.boxX = (anchor & Graphics.HCENTER) != 0 ? (GameCanvas.screenWidth - width) / 2 : 0;
      this.boxY = (GameCanvas.screenHeight - height) / 2;
   }

   public final void drawBackground(Graphics g) {
      drawWindow(g, this.boxX, this.boxY, this.boxWidth, this.boxHeight, this.title);
   }

   /** A window: the border, the body and a title bar with the title centred in it (none if null). */
   public static void drawWindow(Graphics g, int x, int y, int width, int height, String title) {
      Draw draw = getInstance();
      fillRect(x, y, width, height, draw.borderStyle, g);
      fillRect(x + borderWidth, y + borderWidth, width - 2 * borderWidth, height - 2 * borderWidth, draw.bodyStyle, g);
      // The title bar starts inside the border and is headerHeight - borderWidth high, so it ends
      // headerHeight below the box top.
      fillRect(x + borderWidth, y + borderWidth, width - 2 * borderWidth, Layout.headerHeight - borderWidth, draw.titleStyle, g);
      if (title != null) {
         GameCanvas.font.drawString(g, title, x + width / 2, y + (Layout.headerHeight - GameCanvas.font.getHeight()) / 2, 2);
      }
   }
}
