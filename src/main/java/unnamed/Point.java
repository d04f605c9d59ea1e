package unnamed;

/**
 * A pair of coordinates with a third value (a direction, a template id, a timer or a plot index,
 * as the owner uses it) and an index.
 */
public final class Point {
   /**
    * The owner decides what value and index mean. The two-argument constructor leaves value at 0.
    */
   public int x;
   public int y;
   public int value;
   public int index;

   public Point() {
   }

   public Point(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Point(int x, int y, int value) {
      this.x = x;
      this.y = y;
      this.value = value;
   }
}
