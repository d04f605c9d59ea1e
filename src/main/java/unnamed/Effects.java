package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The farm's assets as the stage-10 server sends them: the value table (51), images by id (55,
 * 82, and 54 in chunks) and the farm catalogue (56: seeds, animal templates, items, land tiles,
 * which land in Catalog). clear() drops them when the session ends.
 */
public final class Effects {
   /** Farm of the last value table; -1 until one came, so stage 10 asks for it (51). */
   public static int activeFarmId = -1;
   /** 0 until the farm was first entered after the inventory (60). */
   public static int stateCodesA;
   /** Farm images by id (decimal text), as ImageFrame. */
   public static Hashtable imageCache = new Hashtable();
   private static Hashtable sheets = new Hashtable();
   /** Frames of an animal by move state (standing, moving, eating) and animation step. */
   private static final byte[][] ANIMAL_FRAMES = new byte[][] { { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
         { 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3 } };
   /** The sheet of an image that has not arrived. */
   private static SpriteSheet noSheet;
   /** Images arriving in chunks (54), by id, until their length is complete. */
   private static Hashtable chunks = new Hashtable();

   /** 51: the farm id, which stage 10 then resumes without asking again; the values are not used. */
   public static void loadValueTable(byte count, short[] values, int farmId, int state) {
      // Only the farm id is kept. count, values and state are ignored.
      activeFarmId = farmId;
   }

   /** 55: images, each `S id`, `S length`, PNG bytes. */
   public static void loadImageBytes(byte[] data) {
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         // Images are read until the data runs out. A truncated last image ends the loop through
         // the catch, and the images before it stay cached.
         while (in.available() > 0) {
            short id = in.readShort();
            // The length is a signed short, so a length above 32767 reads as negative and the
            // array allocation throws, which the IOException catch does not handle.
            byte[] png = new byte[in.readShort()];
            in.readFully(png);
            // An image with the same id replaces the earlier one.
            imageCache.put(id + "", new ImageFrame(MathUtil.decodeImage(png)));
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * 56: the farm catalogue. Seeds: `B n` x (`B id`, `U name`, `S growHours`, `S lifeHours`,
    * `Z yieldsItem`, `S itemId`, `S productId`, `S iconId`, `I coins`, `I gold`, `B k` x `S frame`).
    * Animal templates: `B n` x (`B id`, `U name`, `B category`, `S icon`, `S activeIcon`,
    * `S product`, `S growMinutes`, `I coins`, `I gold`, `B k` x `S stage sprite`). Items: `B n` x
    * (`S id`, `U label`, `S sprite`, `B type`, `B variant`, `Z forSale`, `S coins`, `S gold`).
    * Land tiles: `B n` x (`S id`, `U label`, `S itemId`, `S minutes`).
    */
   public static void loadSpriteBytes(byte[] data) {
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         // Each section count is a signed byte, so a section holds at most 127 entries.
         SeedInfo[] seeds = new SeedInfo[in.readByte()];
         for (int i = 0; i < seeds.length; i++) {
            SeedInfo seed = new SeedInfo();
            seed.sourceId = in.readByte();
            seed.label = in.readUTF();
            seed.growHours = in.readShort();
            seed.lifeHours = in.readShort();
            seed.yieldsItem = in.readBoolean();
            seed.itemId = in.readShort();
            seed.productId = in.readShort();
            seed.iconId = in.readShort();
            // The two prices are kept in order: coins at index 0, gold at index 1.
            seed.prices = new int[] { in.readInt(), in.readInt() };
            seed.frameIndices = readShorts(in);
            seeds[i] = seed;
         }
         Catalog.seeds = seeds;
         Catalog.animalTemplates = new Vector();
         for (int n = in.readByte(), i = 0; i < n; i++) {
            ObjectTemplate template = new ObjectTemplate();
            template.id = in.readByte();
            template.name = in.readUTF();
            template.category = in.readByte();
            template.iconId = in.readShort();
            template.activeIconId = in.readShort();
            template.productSpriteId = in.readShort();
            template.growMinutes = in.readShort();
            template.prices = new int[] { in.readInt(), in.readInt() };
            template.stageSprites = readShorts(in);
            Catalog.animalTemplates.addElement(template);
         }
         Catalog.items = new Vector();
         for (int n = in.readByte(), i = 0; i < n; i++) {
            SpriteEntry item = new SpriteEntry();
            item.id = in.readShort();
            item.label = in.readUTF();
            item.spriteId = in.readShort();
            item.type = in.readByte();
            item.variant = in.readByte();
            item.forSale = in.readBoolean();
            item.coinPrice = in.readShort();
            item.goldPrice = in.readShort();
            Catalog.items.addElement(item);
         }
         Catalog.landTiles = new Vector();
         for (int n = in.readByte(), i = 0; i < n; i++) {
            TileData land = new TileData();
            land.mapId = in.readShort();
            land.label = in.readUTF();
            // width takes the item-id field and height the minutes field of the land record.
            land.width = in.readShort();
            land.height = in.readShort();
            Catalog.landTiles.addElement(land);
         }
      } catch (IOException e) {
         // When a read fails, the Catalog lists of the sections already read stay replaced, and
         // the later ones keep their old contents.
         e.printStackTrace();
      }
   }

   private static short[] readShorts(DataInputStream in) throws IOException {
      short[] values = new short[in.readByte()];
      for (int i = 0; i < values.length; i++) {
         values[i] = in.readShort();
      }
      return values;
   }

   /** 54: a piece of image id's PNG, which is length bytes long in all. */
   public static void loadTileChunk(short id, short length, byte[] data) {
      // Chunks carry no offset and are appended in arrival order, so they must arrive in sequence.
      byte[] old = (byte[]) chunks.get(id + "");
      int size = old == null ? 0 : old.length;
      byte[] png = new byte[size + data.length];
      if (old != null) {
         System.arraycopy(old, 0, png, 0, size);
      }
      System.arraycopy(data, 0, png, size, data.length);
      // The image is complete once the bytes gathered reach length. Chunks of 1000 against a
      // length of 2500 finish on the third, and all 3000 bytes are decoded.
      if (png.length < length) {
         chunks.put(id + "", png);
         return;
      }
      // The partial buffer is dropped before decoding, so a failed decode does not leave it in
      // place.
      chunks.remove(id + "");
      imageCache.put(id + "", new ImageFrame(MathUtil.decodeImage(png)));
   }

   /** Marks the farm as entered, so later inventories (60) don't enter it again. */
   public static void loadAssetsStub() {
      stateCodesA = 1;
   }

   /** The image of an id; an empty frame (frameIndex -1) while it has not arrived. */
   public static ImageFrame getFrame(short id) {
      ImageFrame frame = SpriteCache.get(id);
      // A missing image gets a new empty frame on every call, and that frame is not cached.
      return frame != null ? frame : new ImageFrame();
   }

   public static void drawImage(Graphics g, short id, int x, int y, int anchor) {
      ImageFrame frame = SpriteCache.get(id);
      if (frame != null) {
         // Nothing is drawn while the image is missing.
         g.drawImage(frame.image, x, y, anchor);
      }
   }

   /** The land tile of an id (Catalog.landTiles; the item it yields is in width), or null. */
   public static TileData findTile(short id) {
      for (int i = 0; i < Catalog.landTiles.size(); i++) {
         TileData land = (TileData) Catalog.landTiles.elementAt(i);
         // The first tile with the id wins.
         if (land.mapId == id) {
            return land;
         }
      }
      return null;
   }

   /** The sheet of an animal image: frames as high as wide, and the frame of each move state. */
   public static SpriteSheet getSheet(int id) {
      SpriteSheet sheet = (SpriteSheet) sheets.get(id + "");
      ImageFrame frame = SpriteCache.get(id);
      if (sheet == null && frame != null) {
         // A 16-wide, 64-high image gives four 16-by-16 frames.
         sheet = new SpriteSheet(frame.image, frame.width, frame.width);
         sheet.frameTable = ANIMAL_FRAMES;
         sheets.put(id + "", sheet);
      }
      // The shared placeholder is never stored under the id, so the real sheet is built once the
      // image arrives.
      if (sheet == null) {
         if (noSheet == null) {
            noSheet = new SpriteSheet(Image.createImage(1, 1), 1, 1);
            noSheet.frameTable = ANIMAL_FRAMES;
         }
         sheet = noSheet;
      }
      return sheet;
   }

   /** Drops the farm's assets and state, so the next stage 10 loads them again. */
   public static void clear() {
      // With activeFarmId back at -1, the next stage 10 asks for the value table again.
      activeFarmId = -1;
      stateCodesA = 0;
      imageCache.clear();
      sheets.clear();
      chunks.clear();
   }
}
