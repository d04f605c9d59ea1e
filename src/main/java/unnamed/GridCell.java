package unnamed;

/**
 * A thing on a grid of cells: food or an item thrown on the farm (falling with its DropMotion
 * until it lands at floorY, then waiting to be eaten), or a marked cell of a board game.
 */
public final class GridCell extends Positioned {
   public short itemId;
   public int velocityX;
   public int velocityY;
   /** Height where the drop lands. */
   public int floorY;
   public DropMotion motion;
   /** Animals heading for this drop; a free drop has none. */
   public int occupied;
   /** Marked since the grid was last sent. */
   public boolean marked;

   /**
    * A new cell has no motion, no animals heading for it and is not marked.
    */
   public GridCell(int x, int y) {
      this.x = x;
      this.y = y;
   }
}
