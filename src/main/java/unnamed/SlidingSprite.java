/*
 * Places a ForagingAnimal that starts in mode 0, in a strip to the right of the farm columns.
 * After prepare, x and the anchor equal position.
 */
package unnamed;

public final class SlidingSprite extends ForagingAnimal {
   public static int instanceCount = 0;
   public static Point startPoint;

   public SlidingSprite(int id, byte templateId) {
      super(id, templateId);
      super.mode = 0;
      super.slideOffset = 0;
      ++instanceCount;
   }

    public final void prepare() {
      super.position = new Point();
      // In targetMode the strip is always used. Otherwise the spot from resetPosition is kept
      // unless the current x, y is not walkable.
      if(super.mode == super.targetMode) {
         super.position.x = (FarmScreen.totalCols + 3) * 24 + computeOffset();
         super.anchorX = super.position.x;
         super.x = super.position.x;
         super.position.y = 72 + (MathUtil.random(24) << 2);
         super.anchorY = super.position.y;
         super.y = super.position.y;
      } else {
         this.resetPosition();
         if(!super.board.isWalkable(super.x, super.y)) {
            super.position = new Point((FarmScreen.totalCols + 3) * 24 + computeOffset(), 72 + (MathUtil.random(24) << 2));
         }

         super.x = super.anchorX = super.position.x;
         super.y = super.anchorY = super.position.y;
      }
   }

    private static int computeOffset() {
      // A random multiple of 4 whose range grows with the map width left after totalRows,
      // totalCols and 5.
      return MathUtil.random((board.mapWidth - FarmScreen.totalRows - FarmScreen.totalCols - 5) * 6) << 2;
   }

    public final void setOffsetFrom(Point origin) {
      // Only position is set here; x, y and the anchor are not touched.
      super.position = new Point(origin.x - 48 + computeOffset(), origin.y - 48 + (MathUtil.random(24) << 2));
   }

    public final void refreshImage() {
      super.refreshImage();
   }
}
