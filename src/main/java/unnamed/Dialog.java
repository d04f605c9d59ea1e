package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * The server's info dialog: a title over wrapped text. A line that starts with '\u0119' and a
 * number shows the image of that id from the dialog's images, or else is indented by that many
 * pixels and gets the next of barValues (seconds) as a countdown. 2 and 8 scroll, the left soft
 * key (or a tap on its label) runs the left command, the right soft key closes the dialog.
 */
public class Dialog extends Layout {
   public static Dialog instance;
   /** Countdowns in seconds for the marked lines of the next dialog shown; -1 shows none. */
   public static int[] barValues;

   /**
    * A line starting with this and digits is an image or a countdown line.
    */
   private static final char MARK = '\u0119';

   private Hashtable images;
   private String heading;
   private String[] lines;
   private int[] bars;
   private long shownAt;
   private int scroll;
   private int x;
   private int y;
   private int width;
   private int height;

   public static Dialog getInstance() {
      if (instance == null) {
         instance = new Dialog();
      }
      return instance;
   }

   /** images maps an image id, as a decimal string, to its Image. style is not used. */
   public final void show(Hashtable pictures, String caption, String text, byte style) {
      this.images = pictures;
      this.heading = caption;
      // Countdowns are taken over and the static is cleared, so a set applies to one dialog only.
      this.bars = barValues;
      barValues = null;
      // Countdowns run from this moment.
      this.shownAt = System.currentTimeMillis();
      this.scroll = 0;
      // 8 pixels of margin each side, capped at 220 × scale: a 240-wide screen at scale 1 gives
      // 220, placed at x 10.
      this.width = Math.min(GameCanvas.screenWidth - 16, 220 * Layout.scale);
      this.x = (GameCanvas.screenWidth - this.width) / 2;
      this.lines = GameCanvas.textFont.wrap(text, this.width - 2 * Layout.margin);
      int content = 0;
      for (int i = 0; i < this.lines.length; i++) {
         content += lineHeight(this.lines[i]);
      }
      // Capped to fit above the soft key bar with 4 pixels each side; longer text scrolls.
      this.height = Math.min(Layout.headerHeight + content + 2 * Layout.margin,
            GameCanvas.screenHeight - GameCanvas.barHeight - 8);
      this.y = (GameCanvas.screenHeight - GameCanvas.barHeight - this.height) / 2;
   }

   public final void keyPressed(int keyCode) {
      int slot = GameCanvas.slotOf(keyCode);
      if (slot == 2 && this.scroll > 0) {
         this.scroll--;
      } else if (slot == 8 && this.scroll < this.lines.length - 1) {
         this.scroll++;
      } else if (keyCode == GameCanvas.LEFT_SOFT && this.leftCommand != null) {
         // Cleared before the command runs, so the command can show another dialog.
         GameCanvas.activeDialog = null;
         this.leftCommand.activate();
      } else if (keyCode == GameCanvas.RIGHT_SOFT) {
         GameCanvas.activeDialog = null;
      }
   }

   /** A tap on the soft keys' line (a touch screen may have no soft keys) acts as that key. */
   public final void update() {
      // A tap on the left half acts as the left soft key, on the right half as the right one.
      if (GameCanvas.pointerPressed && GameCanvas.pointerY >= GameCanvas.screenHeight - Layout.commandBarHeight) {
         // The tap is consumed so it is not handled twice.
         GameCanvas.pointerPressed = false;
         keyPressed(GameCanvas.pointerX < GameCanvas.screenWidth / 2 ? GameCanvas.LEFT_SOFT : GameCanvas.RIGHT_SOFT);
      }
   }

   /** The number after the mark at the start of a line, or -1. */
   private static int markOf(String line) {
      if (line.length() == 0 || line.charAt(0) != MARK) {
         return -1;
      }
      int end = 1;
      while (end < line.length() && Character.isDigit(line.charAt(end))) {
         end++;
      }
      // The mark with no digit after it counts as plain text; the mark then "12" gives 12.
      return end == 1 ? -1 : Integer.parseInt(line.substring(1, end));
   }

   private Image imageOf(String line) {
      int mark = markOf(line);
      // Images are keyed by the number as a decimal string.
      return mark < 0 ? null : (Image) this.images.get(String.valueOf(mark));
   }

   private int lineHeight(String line) {
      Image image = imageOf(line);
      // An image line is at least a text line high, and 2 pixels taller than its image.
      return image == null ? Layout.lineHeight : Math.max(Layout.lineHeight, image.getHeight() + 2);
   }

   public final void paint(Graphics g) {
      Draw.drawWindow(g, this.x, this.y, this.width, this.height, this.heading);
      int bottom = this.y + this.height - Layout.margin;
      // Clips scrolled text to the body, below the title.
      g.setClip(this.x, this.y + Layout.headerHeight, this.width, bottom - this.y - Layout.headerHeight);
      int top = this.y + Layout.headerHeight + Layout.margin;
      int bar = 0;
      long elapsed = (System.currentTimeMillis() - this.shownAt) / 1000;
      for (int i = 0; i < this.lines.length; i++) {
         String line = this.lines[i];
         int mark = markOf(line);
         int left = this.x + Layout.margin;
         int lineTop = top;
         // Lines above the scroll still run through the loop, so countdowns keep their order
         // whatever the scroll.
         if (i >= this.scroll) {
            top += lineHeight(line);
         }
         if (mark < 0) {
            if (i >= this.scroll) {
               GameCanvas.textFont.drawString(g, line, left, lineTop, 0);
            }
            continue;
         }
         // Drops the mark and its digits: mark 12 drops three characters.
         String rest = line.substring(String.valueOf(mark).length() + 1);
         Image image = imageOf(line);
         if (image != null) {
            if (i >= this.scroll) {
               g.drawImage(image, left, lineTop, Graphics.LEFT | Graphics.TOP);
               GameCanvas.textFont.drawString(g, rest, left + image.getWidth() + 2, lineTop, 0);
            }
            continue;
         }
         // The time is shown only while time remains; the index moves on either way, one per
         // marked line without an image.
         if (this.bars != null && bar < this.bars.length && this.bars[bar] > elapsed) {
            rest = rest + " " + clock((int) (this.bars[bar] - elapsed));
         }
         bar++;
         if (i >= this.scroll) {
            // The number indents the line by that many pixels, scaled.
            GameCanvas.textFont.drawString(g, rest, left + mark * Layout.scale, lineTop, 0);
         }
      }
      // The clip is reset so the soft keys can draw.
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      Popup.paintSoftKeys(g, this.leftCommand == null ? "" : this.leftCommand.text, Strings.closeLabel);
   }

   /** Seconds as h:mm:ss. */
   private static String clock(int seconds) {
      // 3725 seconds gives 1:02:05.
      int minutes = seconds / 60 % 60;
      int secs = seconds % 60;
      return seconds / 3600 + (minutes < 10 ? ":0" : ":") + minutes + (secs < 10 ? ":0" : ":") + secs;
   }
}
