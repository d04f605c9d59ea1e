package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Speech bubble: wrapped lines in a rounded box whose tail points down at (x, y), the box kept on
 * the screen. It lives for a number of painted frames.
 */
public final class Bubble {
   /**
    * Indexed by style, so only styles 0 and 1 can be painted; any other style throws on the first
    * paint.
    */
   private static final int[] BORDER_COLORS = {0x404040, 0xC00000};
   public String[] lines;
   private int ticks;
   private final byte style;
   private int x;
   private int y;

   /** style 0 is an ordinary bubble, 1 one with a red border. */
   public Bubble(int ticks, String text, byte style) {
      this.style = style;
      this.setText(ticks, text);
   }

   public final void setText(int ticks, String text) {
      this.ticks = ticks;
      this.lines = wrap(text);
   }

   /** Adds text below the lines shown, and lives ticks frames from now. */
   public final void add(int ticks, String text) {
      String[] more = wrap(text);
      String[] all = new String[this.lines.length + more.length];
      System.arraycopy(this.lines, 0, all, 0, this.lines.length);
      System.arraycopy(more, 0, all, this.lines.length, more.length);
      this.lines = all;
      this.ticks = ticks;
   }

   private static String[] wrap(String text) {
      // Lines wrap at half the screen width, whatever the length of the text.
      return GameCanvas.textFont.wrap(text, GameCanvas.screenWidth / 2);
   }

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public final boolean isFinished() {
      // A bubble made with zero or fewer ticks counts as finished before its first paint.
      return this.ticks <= 0;
   }

   public final void paint(Graphics g) {
      TextPainter font = GameCanvas.textFont;
      int lineHeight = font.getHeight();
      int width = 0;
      for (int i = 0; i < this.lines.length; ++i) {
         width = Math.max(width, font.stringWidth(this.lines[i]));
      }
      width += 8;
      int height = this.lines.length * lineHeight + 6;
      // The box stays on the screen (g may be translated to a map): at a point near an edge it is
      // moved in, and near the top it covers the point, with no tail.
      int top = Math.max(this.y - 4 - height, -g.getTranslateY());
      int left = Math.min(this.x - width / 2, GameCanvas.screenWidth - width - g.getTranslateX());
      left = Math.max(left, -g.getTranslateX());
      draw(g, left, top, width, height, 0xFFFFFF, 1, this.style);
      // Holds only when the top clamp left the box where it was wanted. A sideways shift keeps the
      // tail.
      if (top + height + 4 == this.y) {
         g.setColor(0xFFFFFF);
         // The fill starts one row above the side lines, on the box's bottom border row. That
         // erases the border under the tail so it opens into the box.
         g.fillTriangle(this.x - 4, this.y - 5, this.x + 4, this.y - 5, this.x, this.y);
         g.setColor(BORDER_COLORS[this.style]);
         g.drawLine(this.x - 4, this.y - 4, this.x, this.y);
         g.drawLine(this.x + 4, this.y - 4, this.x, this.y);
      }
      for (int i = 0; i < this.lines.length; ++i) {
         font.drawString(g, this.lines[i], left + width / 2, top + 3 + i * lineHeight, 2);
      }
      // The lifetime is counted in paints, so a bubble that is not painted never runs out.
      --this.ticks;
   }

   /**
    * A rounded box filled with color, with a border border pixels wide in the colour of style (0
    * grey, 1 red).
    */
   public static void draw(Graphics g, int x, int y, int w, int h, int color, int border, byte style) {
      g.setColor(color);
      g.fillRoundRect(x, y, w, h, 8, 8);
      g.setColor(BORDER_COLORS[style]);
      for (int i = 0; i < border; ++i) {
         // Each ring is inset one pixel on every side. The -1 is there because drawRoundRect
         // covers width + 1 pixels.
         g.drawRoundRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i, 8, 8);
      }
   }
}
