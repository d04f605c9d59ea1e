package unnamed;

/**
 * A catalogue sprite drawn from several body-part frames: each part frame with its offset, and the
 * faction, grade and level the shop and the pets read.
 */
public final class AnimatedSprite extends BaseSprite {
   public byte faction;
   public byte grade;
   public byte level;
   /** Part frames (Catalog.frames, or image ids for ids 2000 and up) and their offsets. */
   public int[] frameIds = new int[0];
   public int[] xOffsets = new int[0];
   public int[] yOffsets = new int[0];

   /** Draws part frame (the animation frame of a walker) mirrored when facing left. */
   public final void paintWithOffset(javax.microedition.lcdui.Graphics g, int frame, int x, int y, int facing) {
      // An id of -1, or a frame outside frameIds, draws nothing.
      if (this.id == -1 || frame < 0 || frame >= this.frameIds.length) {
         return;
      }
      int dx = this.xOffsets[frame] * Layout.scale;
      int dy = this.yOffsets[frame] * Layout.scale;
      if (this.id >= 2000) {
         ImageFrame image = Catalog.getImageFrame(this.frameIds[frame]);
         if (image.frameIndex != -1) {
            // Mirrored parts flip the offset and take off the part width, so they line up on the
            // other side of x. For x 100, dx 6 and width 20, drawing starts at 74.
            g.drawRegion(image.image, 0, 0, image.width, image.height, facing, facing == MovingSprite.faceLeft ? x - dx - image.width : x + dx, y + dy, 0);
         }
         return;
      }
      SheetRegion part = Catalog.frames[this.frameIds[frame]];
      // Sheet parts scale their width by Layout.scale; image parts above use their width unscaled.
      Catalog.drawFrame(g, part.tileId, part.srcX, part.srcY, part.srcWidth, part.srcHeight,
            facing == MovingSprite.faceLeft ? x - dx - part.srcWidth * Layout.scale : x + dx, y + dy, facing);
   }
}
