package unnamed;

import javax.microedition.lcdui.Image;

/** An animation sprite set (-84 with a kind other than 0): its image, frames and frame groups. */
public final class SpriteSet {
   public byte id;
   public Image image;
   public SheetRegion[] frames;
   public ChunkData[] groups;
   public byte[] data;
}
