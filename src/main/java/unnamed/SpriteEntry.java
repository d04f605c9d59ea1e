package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteEntry {
   public short x;
   public boolean solid;
   public String label;
   public short spriteId;
   public byte type;
   public byte variant;
   public short frameX;
   public short frameY;

   public final void draw(Graphics g, int xOffset, int yOffset) {
      ImageFrame frame = Effects.getFrame(spriteId);
      if(frame.frameIndex != -1) {
         g.drawRegion(frame.image, 0, 0, frame.width, frame.height, 0, xOffset, yOffset, 3);
      }
   }
}
