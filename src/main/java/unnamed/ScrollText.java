/*
 * Map sprite carrying text and subtext that scrolls sideways. scroll moves the offset by one per
 * call and wraps to -20 once it exceeds limit minus width: with limit 100 and width 60 it wraps at
 * 41.
 */
package unnamed;

public final class ScrollText extends MapSprite {
   public String text;
   public String subtext;
   public int limit;
   private int step = 1;
   public int offset = 0;
   public int delay = 0;

   public ScrollText() {
      super((byte)0);
   }

   public ScrollText(String text, int limit) {
      super((byte)0);
      this.text = text;
      this.limit = limit;
   }

   public ScrollText(int x, int y, String text) {
      super((byte)0);
      this.x = x;
      this.y = y;
      this.text = text;
   }

   public final void scroll(int width) {
      this.offset += this.step;
      if (this.offset > this.limit - width) {
         this.offset = -20;
      }

   }
}
