package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in one MIDP font and colour, outlined when an outline colour is given, and wraps
 * text to a width.
 */
public final class TextPainter {
   private final Font font;
   private final int color;
   private final int outline;

   /** outline is the colour of a one-pixel rim round each glyph, or -1 for none. */
   public TextPainter(Font font, int color, int outline) {
      this.font = font;
      this.color = color;
      this.outline = outline;
   }

   /** y is the top of the text; anchor 0 puts x at its left end, 1 at its right end, 2 at its middle. */
   public final void drawString(Graphics g, String text, int x, int y, int anchor) {
      // Anchors 1 and 2 map to the MIDP right and centre anchors, any other value to left, always
      // with TOP.
      int a = (anchor == 1 ? Graphics.RIGHT : anchor == 2 ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP;
      g.setFont(this.font);
      // The rim is the text drawn four times, one pixel left, right, up and down, before the fill
      // colour goes on top.
      if (this.outline != -1) {
         g.setColor(this.outline);
         g.drawString(text, x - 1, y, a);
         g.drawString(text, x + 1, y, a);
         g.drawString(text, x, y - 1, a);
         g.drawString(text, x, y + 1, a);
      }
      g.setColor(this.color);
      g.drawString(text, x, y, a);
   }

   public final int stringWidth(String text) {
      return this.font.stringWidth(text);
   }

   public final int getHeight() {
      return this.font.getHeight();
   }

   /**
    * Breaks text into lines no wider than width: at each '\n', else at the last space that fits.
    * A word wider than width on its own is cut between characters.
    */
   public final String[] wrap(String text, int width) {
      Vector lines = new Vector();
      int start = 0;
      // The <= lets a trailing '\n' yield a last empty line, and makes an empty text give one
      // empty line.
      while (start <= text.length()) {
         int end = text.indexOf('\n', start);
         if (end < 0) {
            end = text.length();
         }
         wrapLine(text.substring(start, end), width, lines);
         // start moves past the '\n', or past the end when none is left, which ends the loop.
         start = end + 1;
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   private void wrapLine(String line, int width, Vector lines) {
      // Each pass splits off one line; what is left is added as the last line.
      while (this.font.stringWidth(line) > width) {
         int cut = line.length() - 1;
         // cut shrinks from length-1 to the longest prefix that fits, and stops at 0 when not even
         // one character fits.
         while (cut > 0 && this.font.substringWidth(line, 0, cut) > width) {
            cut--;
         }
         // The breaking space is dropped from both lines; a space at index 0 is not used, so no
         // empty line comes from it.
         int space = line.lastIndexOf(' ', cut);
         if (space > 0) {
            lines.addElement(line.substring(0, space));
            line = line.substring(space + 1);
         } else {
            // At least one character is taken each pass, so the loop ends even when one character
            // is wider than width.
            cut = Math.max(cut, 1);
            lines.addElement(line.substring(0, cut));
            line = line.substring(cut);
         }
      }
      lines.addElement(line);
   }
}
