/*
 * Singleton scroll indicator. setRange sizes the thumb from the content and view heights, setValue
 * stores offsets and computes the thumb position, and draw paints the thumb. Both setValue and
 * draw act only while the main screen moves, is dragged, or sits more than 5 pixels from its
 * target.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class ProgressBar {
   private static ProgressBar instance;
   private int maxValue;
   private int range;
   private int barHeight;
   private int offsetY;
   private int current;
   private int target;
   private boolean hidden = false;

   public static ProgressBar getInstance() {
      return instance == null ? (instance = new ProgressBar()) : instance;
   }

   public final void setRange(int contentHeight, int viewHeight) {
      if (contentHeight < viewHeight) {
         // Content shorter than the view needs no bar.
         this.hidden = true;
      } else {
         this.hidden = false;
         this.range = contentHeight;
         this.maxValue = viewHeight;
         // Thumb height is view squared over content: a 200 view over 800 content gives 50, with a
         // minimum of 1.
         this.barHeight = this.maxValue * this.maxValue / this.range;
         if (this.barHeight <= 0) {
            this.barHeight = 1;
         }
      }

   }

   public final void setValue(int offset, int target) {
      this.current = offset;
      this.target = target;
      // The position is recomputed only under draw's own visibility condition, so a still bar
      // keeps its last offset.
      if (!this.hidden && (MathUtil.abs(target - offset) > 5 || GameCanvas.mainScreen.velocity != 0 || GameCanvas.mainScreen.dragging)) {
         // bar position kept in hundredths of a pixel
         this.offsetY = offset * 100 / (this.range * 100 / 100) * (this.maxValue * 100 / 100);
      }

   }

   public final void draw(Graphics gfx, int x) {
      if (!this.hidden && (MathUtil.abs(this.target - this.current) > 5 || GameCanvas.mainScreen.velocity != 0 || GameCanvas.mainScreen.dragging)) {
         gfx.setColor(6201499);
         // Clips to a 6-pixel strip around the 4-pixel bar at x, spanning the view height plus a
         // pixel on each side.
         gfx.setClip(x - 1, -1, 6, this.maxValue + 2);
         gfx.fillRect(x, 0 + this.offsetY / 100, 4, this.barHeight);
      }

   }
}
