package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * An item of the farm catalogue: its id, name and image, its type (0 for plots, else the animal
 * category it serves; 100 and 101 any) and variant, and whether and at what prices the shop sells it.
 */
public final class SpriteEntry {
   public short id;
   public boolean forSale;
   public String label;
   public short spriteId;
   public byte type;
   public byte variant;
   public short coinPrice;
   public short goldPrice;

   /**
    * Draws the item's frame centred on the given point. Nothing is drawn when the frame index is
    * -1.
    */
   public final void draw(Graphics g, int xOffset, int yOffset) {
      ImageFrame frame = Effects.getFrame(spriteId);
      if(frame.frameIndex != -1) {
         g.drawRegion(frame.image, 0, 0, frame.width, frame.height, Sprite.TRANS_NONE, xOffset, yOffset, Graphics.VCENTER | Graphics.HCENTER);
      }
   }
}
