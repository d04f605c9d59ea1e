package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The item catalogue: the sprites of every item by id, the sheet frames they are cut from, the
 * images the server sent, the entry lists, and the lookups of items in a creature's item list.
 */
public final class Catalog {
   /** The catalogue's item sprites, and the ones defined later by the server (-97), by id. */
   public static BaseSprite[] sprites = new BaseSprite[0];
   /**
    * Looked up by String.valueOf(id) before sprites is scanned, so an entry here wins over one
    * with the same id there.
    */
   public static Hashtable baseSprites = new Hashtable();
   /** Sheet frames, indexed by BaseSprite.index and the part frames of an AnimatedSprite. */
   public static SheetRegion[] frames = new SheetRegion[0];
   /** Images by id: item images and sheets (-98), map images (-80). */
   public static Hashtable spriteImages = new Hashtable();
   public static Hashtable frameImages = new Hashtable();
   /** The server's entry lists (EntryFinder), each of a kind. */
   public static Vector entryLists = new Vector();
   /** Animation sprite sets (-84). */
   public static Vector animations = new Vector();
   /** The catalogue's frame table (FrameData), which map objects are drawn from. */
   public static Vector frameData = new Vector();
   /** -1 until the catalogue has been asked for. */
   public static int loadState = -1;
   /** The farm's catalogue (Effects.loadSpriteBytes): seeds by id, animal templates, items, land tiles. */
   public static SeedInfo[] seeds = new SeedInfo[0];
   public static Vector animalTemplates = new Vector();
   public static Vector items = new Vector();
   public static Vector landTiles = new Vector();

   /** The sprite of item id, or null when the catalogue has none. */
   public static BaseSprite findSprite(int id) {
      BaseSprite sprite = (BaseSprite) baseSprites.get(String.valueOf(id));
      if (sprite != null) {
         return sprite;
      }
      // Slots holding null are skipped.
      for (int i = 0; i < sprites.length; i++) {
         if (sprites[i] != null && sprites[i].id == id) {
            return sprites[i];
         }
      }
      return null;
   }

   /** The item of items whose sprite is of category, or null. */
   public static ItemData findItem(int category, Vector items) {
      // A null list gives null. When several items match, the first in the list wins.
      for (int i = 0; items != null && i < items.size(); i++) {
         ItemData item = (ItemData) items.elementAt(i);
         BaseSprite sprite = findSprite(item.id);
         if (sprite != null && sprite.category == category) {
            return item;
         }
      }
      return null;
   }

   public static ItemData findItemById(Vector items, int id) {
      for (int i = 0; items != null && i < items.size(); i++) {
         ItemData item = (ItemData) items.elementAt(i);
         if (item.id == id) {
            return item;
         }
      }
      return null;
   }

   /** The sprite of the item of category that items hold, or null. */
   public static AnimatedSprite findEquipped(Vector items, int category) {
      ItemData item = findItem(category, items);
      BaseSprite sprite = item == null ? null : findSprite(item.id);
      // Only an AnimatedSprite is returned; an item of any other sprite kind gives null.
      return sprite instanceof AnimatedSprite ? (AnimatedSprite) sprite : null;
   }

   /** Items of categories 60 and up are placed on a map, not worn. */
   public static boolean isPlaceable(int category) {
      // Negative categories are neither placeable nor allowed.
      return category >= 60;
   }

   /** The body categories (below 10), the only items drawn on the own farm. */
   public static boolean isAllowed(int category) {
      return category >= 0 && category < 10;
   }

   public static String nameOf(BaseSprite sprite) {
      return sprite.label == null ? "" : sprite.label;
   }

   /** The grade of an item, read from the sprite it refers to when it has one. */
   public static int gradeOf(BaseSprite sprite) {
      // A refId of 0 or more takes the grade from that sprite. When that sprite is missing, or is
      // not an AnimatedSprite, the grade is 0.
      BaseSprite owner = sprite.refId >= 0 ? findSprite(sprite.refId) : sprite;
      return owner instanceof AnimatedSprite ? ((AnimatedSprite) owner).grade : 0;
   }

   // images

   public static FrameData getFrameData(short id) {
      // An id past the end of the table throws.
      return (FrameData) frameData.elementAt(id);
   }

   /** An item image or a sheet (-98); a missing one is asked for once and drawn as nothing. */
   public static ImageFrame getImageFrame(int id) {
      return image(spriteImages, id, true);
   }

   /** A map image (-80); a missing one is asked for once and drawn as nothing. */
   public static ImageFrame getImageFrameById(short id) {
      return image(frameImages, id, false);
   }

   /** The sheet image that sheet frames of tileId are cut from. */
   public static ImageFrame getSheet(int id) {
      return getImageFrame(id);
   }

   /**
    * The empty frame is stored before the request goes out. Later calls then find it and never ask
    * for the same id again in this run, even if no answer comes. The id is cast to short for the
    * request.
    */
   private static ImageFrame image(Hashtable table, int id, boolean item) {
      String key = String.valueOf(id);
      ImageFrame frame = (ImageFrame) table.get(key);
      if (frame == null) {
         frame = new ImageFrame();
         table.put(key, frame);
         if (item) {
            ClientPacketSender.getInstance().requestItemImage((short) id);
         } else {
            ClientPacketSender.getInstance().requestFrameImage((short) id);
         }
      }
      return frame;
   }

   /** Draws a region of sheet at x, y (top left) with a transform; nothing while it is missing. */
   public static void drawFrame(Graphics g, int sheet, int srcX, int srcY, int width, int height, int x, int y, int transform) {
      ImageFrame image = getSheet(sheet);
      // A frame still waiting for its image has frameIndex -1 and draws nothing. Source
      // coordinates are scaled by Layout.scale, the destination is not.
      if (image.frameIndex != -1) {
         g.drawRegion(image.image, srcX * Layout.scale, srcY * Layout.scale, width * Layout.scale, height * Layout.scale, transform, x, y, 0);
      }
   }

   /** Draws the icon of item id at x, y with anchor. */
   public static void drawItem(Graphics g, int id, int x, int y, int anchor) {
      BaseSprite sprite = findSprite(id);
      if (sprite != null) {
         sprite.drawBody(g, x, y, anchor);
      }
   }

   // the farm

   /** The seed (or crop product) of id, or null. */
   public static SeedInfo seedById(int id) {
      for (int i = 0; i < seeds.length; i++) {
         if (seeds[i].sourceId == id) {
            return seeds[i];
         }
      }
      return null;
   }

   /** The animal template of id, or null. */
   public static ObjectTemplate templateById(int id) {
      for (int i = 0; i < animalTemplates.size(); i++) {
         ObjectTemplate template = (ObjectTemplate) animalTemplates.elementAt(i);
         if (template.id == id) {
            return template;
         }
      }
      return null;
   }

   /** The animal template at a place of the list. */
   public static ObjectTemplate templateAt(int index) {
      return (ObjectTemplate) animalTemplates.elementAt(index);
   }

   // records

   /** The record store of name as a stream, or null when it holds nothing. */
   public static DataInputStream openInput(String name) {
      byte[] data = MathUtil.readRecord(name);
      // null when the store holds nothing.
      return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
   }

   public static void deleteRecord(String name) {
      // The exception is swallowed: a store that does not exist yet is the usual case.
      try {
         RecordStore.deleteRecordStore(name);
      } catch (Exception e) {
         // nothing stored yet
      }
   }

   // the catalogue blobs (ByteDataHandler): the -11 list says which to ask for, each then loads

   /** The list of -42, kept as the server sent it. */
   public static Vector itemList = new Vector();
   /** Versions of the blobs -41, -40, -37, -16, -15 loaded in this run (0 none). */
   private static short[] versions = new short[5];
   private static short[] wanted = new short[5];

   public static void setItemList(Vector list) {
      itemList = list;
   }

   /** The server's kind changed (-17): the next login asks for the catalogue again. */
   public static void reloadCatalog() {
      loadState = -1;
      // After zeroing, every blob whose server version is not 0 is asked for again. A version of 0
      // always counts as loaded.
      versions = new short[5];
   }

   /** The animation sprite set of id (-84), or null. */
   public static SpriteSet findAnimation(int id) {
      for (int i = 0; i < animations.size(); i++) {
         if (((SpriteSet) animations.elementAt(i)).id == id) {
            return (SpriteSet) animations.elementAt(i);
         }
      }
      return null;
   }

   /**
    * The answer to -11: the versions of the five blobs (-41, -40, -37, -16, -15) and the images the
    * catalogue draws from. Asks for each blob whose version differs from the one loaded (loadState
    * counts them) and for each image not held (-14); with nothing to load the city map opens.
    */
   public static void applyVersions(Vector images, short v41, short v40, short v37, short v16, short v15) {
      // loadState is fully counted before any request goes out, so an answer can only count it
      // down after all requests are known.
      wanted = new short[] { v41, v40, v37, v16, v15 };
      loadState = 0;
      for (int i = 0; i < 5; i++) {
         if (wanted[i] != versions[i]) {
            loadState++;
         }
      }
      ClientPacketSender sender = ClientPacketSender.getInstance();
      for (int i = 0; i < images.size(); i++) {
         CatalogImage image = (CatalogImage) images.elementAt(i);
         // Images are asked for only when not held. They do not count in loadState, so the city
         // map can open before they arrive.
         if (spriteImages.get(String.valueOf(image.id)) == null) {
            sender.requestLayer(image.id);
         }
      }
      if (wanted[0] != versions[0]) {
         sender.requestSettingsData();
      }
      if (wanted[1] != versions[1]) {
         sender.requestStatsData();
      }
      if (wanted[2] != versions[2]) {
         sender.requestMapData();
      }
      if (wanted[3] != versions[3]) {
         sender.requestItemData();
      }
      if (wanted[4] != versions[4]) {
         sender.requestSaveData();
      }
      if (loadState == 0) {
         CityMapScreen.getInstance().enterCityMap();
      }
   }

   /** An image of the catalogue (-14): col its id, tiles the PNG bytes. */
   public static void addImage(CatalogImage image) {
      // Replaces any empty placeholder frame stored for this id.
      spriteImages.put(String.valueOf(image.id), new ImageFrame(MathUtil.decodeImage(image.data)));
   }

   /** -41: the entry lists, S n x (S id, S frame, B kind, I amount, U text). */
   public static void loadEntryLists(byte[] data) {
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         Vector lists = new Vector();
         // A count of zero or less gives an empty list. entryLists is only replaced after every
         // entry has been read.
         for (int i = in.readShort(); i > 0; i--) {
            EntryFinder entry = new EntryFinder();
            entry.id = in.readShort();
            entry.value = in.readShort();
            entry.kind = in.readByte();
            entry.values[0] = in.readInt();
            entry.text = in.readUTF();
            lists.addElement(entry);
         }
         entryLists = lists;
      } catch (IOException e) {
         e.printStackTrace();
      }
      // Runs even after a read error, so the version is marked loaded and the old lists stay.
      loaded(0);
   }

   /** -40: the sheet frames, S n x (S sheet, S x, S y, S width, S height, S tile x). */
   public static void loadSheetRegions(byte[] data) {
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         // frames is assigned only once the whole table is read. A failed read keeps the old
         // table.
         SheetRegion[] table = new SheetRegion[in.readShort()];
         for (int i = 0; i < table.length; i++) {
            SheetRegion frame = table[i] = new SheetRegion();
            frame.tileId = in.readShort();
            frame.srcX = in.readShort();
            frame.srcY = in.readShort();
            frame.srcWidth = in.readShort();
            frame.srcHeight = in.readShort();
            frame.tileX = in.readShort();
         }
         frames = table;
      } catch (IOException e) {
         e.printStackTrace();
      }
      loaded(1);
   }

   /**
    * -37: the frame table of map objects, S n x (S cell width, S sheet frame, S x, S y, S offset x,
    * S offset y, U name).
    */
   public static void loadFrameTable(byte[] data) {
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         Vector table = new Vector();
         for (int i = in.readShort(); i > 0; i--) {
            FrameData frame = new FrameData();
            frame.cellWidth = in.readShort();
            frame.imageId = in.readShort();
            frame.sourceX = in.readShort();
            frame.sourceY = in.readShort();
            frame.offsetX = in.readShort();
            frame.offsetY = in.readShort();
            frame.name = in.readUTF();
            table.addElement(frame);
         }
         frameData = table;
      } catch (IOException e) {
         e.printStackTrace();
      }
      loaded(2);
   }

   /** -16: the item sprites, in parseList's form with a count first. */
   public static void loadSprites(byte[] data) {
      Vector list = parseList(data, false);
      BaseSprite[] table = new BaseSprite[list.size()];
      list.copyInto(table);
      sprites = table;
      loaded(3);
   }

   /** -15: a record the server keeps for the phone, U name then its bytes, stored under the name. */
   public static void loadRecord(byte[] data) {
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         String name = in.readUTF();
         // available() on the byte array stream is the number of bytes left, so the record is the
         // rest of the blob.
         byte[] record = new byte[in.available()];
         in.readFully(record);
         MathUtil.writeRecord(name, record);
      } catch (IOException e) {
         e.printStackTrace();
      }
      loaded(4);
   }

   private static void loaded(int blob) {
      // Counts down only the first time a requested version arrives. A repeated or unrequested
      // blob leaves loadState alone, so the map opens once.
      if (versions[blob] != wanted[blob]) {
         versions[blob] = wanted[blob];
         if (--loadState == 0) {
            CityMapScreen.getInstance().enterCityMap();
         }
      }
   }

   /**
    * Sprites: one record when single (-97), else S n records (-16). A record: B type (0 item,
    * 1 creature, 2 frame sprite), S id, S ref id, S frame index, B category, B anchor, I price,
    * I second price, U name; a creature adds B faction, B grade, B level, B n x (S frame,
    * S offset x, S offset y); a frame sprite adds S sheet.
    */
   public static Vector parseList(byte[] data, boolean single) {
      Vector list = new Vector();
      try {
         DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
         // A single record (-97) has no count in front of it.
         for (int n = single ? 1 : in.readShort(); n > 0; n--) {
            byte type = in.readByte();
            // Any type other than 1 or 2 is read as an ItemSprite.
            BaseSprite sprite = type == 1 ? new AnimatedSprite() : type == 2 ? (BaseSprite) new FrameSprite() : new ItemSprite();
            sprite.id = in.readShort();
            sprite.refId = in.readShort();
            sprite.index = in.readShort();
            sprite.category = in.readByte();
            sprite.shopId = in.readByte();
            sprite.prices[0] = in.readInt();
            sprite.prices[1] = in.readInt();
            sprite.label = in.readUTF();
            if (type == 1) {
               AnimatedSprite creature = (AnimatedSprite) sprite;
               creature.faction = in.readByte();
               creature.grade = in.readByte();
               creature.level = in.readByte();
               int parts = in.readByte();
               creature.frameIds = new int[parts];
               creature.xOffsets = new int[parts];
               creature.yOffsets = new int[parts];
               for (int i = 0; i < parts; i++) {
                  creature.frameIds[i] = in.readShort();
                  creature.xOffsets[i] = in.readShort();
                  creature.yOffsets[i] = in.readShort();
               }
            } else if (type == 2) {
               ((FrameSprite) sprite).sheetId = in.readShort();
            }
            list.addElement(sprite);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
      return list;
   }
}
