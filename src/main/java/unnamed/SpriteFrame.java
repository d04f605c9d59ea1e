package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame {
   public short sourceId = -1;
   public short[] offsets = new short[2];
   public short width;
   public short height;
   public String caption;
   public short clipX;
   public short clipY;
   public short clipFlags;
   public short[] frameIndices;
   public boolean isImage = false;
   public String label;
   public byte scale = 1;
   public byte[] frameData;

   /**
    * With isImage the frame entry is an image id. Otherwise it is a region index whose source
    * rectangle is scaled by Layout.scale. frameIndex must lie within frameIndices.
    */
   public final void draw(Graphics gfx, int frameIndex, int x, int y, int anchor) {
      if (this.isImage) {
         Effects.drawImage(gfx, this.frameIndices[frameIndex], x, y, anchor);
      } else {
         ImageRegion cutoutArea = Effects.regions[this.frameIndices[frameIndex]];
         gfx.drawRegion(Effects.images[cutoutArea.tileId], cutoutArea.srcX * Layout.scale, cutoutArea.srcY * Layout.scale, cutoutArea.srcWidth * Layout.scale, cutoutArea.srcHeight * Layout.scale, 0, x, y, anchor);
      }

   }
}
