package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SeedInfo {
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
   /** A seed of the farm catalogue: hours to ripen, hours it then lives (-1 for ever). */
   public short growHours;
   public short lifeHours = -1;
   /** The harvest is an item (itemId, into storage) rather than a product (productId, into cargo). */
   public boolean yieldsItem;
   public short itemId;
   public short productId;
   public short iconId;
   /** Price in coins and in gold. */
   public int[] prices = new int[2];

   /**
    * With isImage the frame entry is an image id. Otherwise it is a region index whose source
    * rectangle is scaled by Layout.scale. frameIndex must lie within frameIndices.
    */
   public final void draw(Graphics gfx, int frameIndex, int x, int y, int anchor) {
      if (this.isImage) {
         Effects.drawImage(gfx, this.frameIndices[frameIndex], x, y, anchor);
      } else {
         SheetRegion cutoutArea = Catalog.frames[this.frameIndices[frameIndex]];
         // The region's rectangle is in sheet units, so scaling it gives pixels: 16 wide at scale
         // 2 copies 32. Transform 0 draws it unrotated.
         gfx.drawRegion(Catalog.getSheet(cutoutArea.tileId).image, cutoutArea.srcX * Layout.scale, cutoutArea.srcY * Layout.scale, cutoutArea.srcWidth * Layout.scale, cutoutArea.srcHeight * Layout.scale, 0, x, y, anchor);
      }

   }

   /** The seed's own icon, its last frame, centred on x, y. */
   public final void drawIcon(Graphics gfx, int x, int y) {
      // A seed with no frames draws nothing rather than failing.
      if (this.frameIndices != null && this.frameIndices.length > 0) {
         // The last frame is index length - 1: with 8 frames, frame 7.
         draw(gfx, this.frameIndices.length - 1, x, y, Graphics.VCENTER | Graphics.HCENTER);
      }
   }
}
