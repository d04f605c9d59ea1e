/*
 * Part of the stand-in game server (see GameServer): the item catalogue and the blobs the client's
 * loaders read (unnamed.Catalog, through ByteDataHandler), in the format each loader reads.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Catalogue {
   /** The version of every blob; the client asks for a blob whose version it does not hold. */
   static final short VERSION = 7;

   /**
    * The items: a new player wears the first two. The shops (the sprite's anchor) are the ones the
    * client opens: 1 the clothes (the shop place of the routes), 4 and 5 its two food shops, which
    * the stand-in also stocks with a coat and a pet (category -1), and 8 the gifts one player buys
    * for another. Their ids keep clear of the poses' below.
    */
   static final Item[] ITEMS = {
      new Item(1, 10, 1, 500, 5, "\u00c1o s\u01a1 mi"),
      new Item(2, 20, 1, 400, 4, "Qu\u1ea7n d\u00e0i"),
      new Item(3, 25, 4, 100, 1, "B\u00e1nh m\u00ec"),
      new Item(13, 10, 4, 1500, 15, "\u00c1o kho\u00e1c"),
      new Item(14, 25, 5, 300, 3, "C\u00e1 n\u01b0\u1edbng"),
      new Item(15, -1, 5, 3000, 30, "C\u00fan con"),
      new Item(16, 60, 8, 200, 2, "Hoa h\u1ed3ng"),
      new Item(17, 70, 0, 0, 0, "C\u1ea7n c\u00e2u"),
      new Item(18, 27, 0, 50, 1, "C\u00e1 r\u00f4"),
      new Item(19, 27, 0, 80, 1, "C\u00e1 ch\u00e9p"),
   };
   /** The fishing rod (category 70) a new player carries, and the fish a cast may catch. */
   static final short ROD = 17;
   static final short[] FISH = {18, 19};
   /**
    * The poses the skills menu draws and the player takes (sprite 4 the one a login starts in),
    * over the body, sprite 0: creatures of one blank part each, which no shop sells.
    */
   static final short[] POSES = {0, 4, 5, 6, 7, 8, 9, 10, 11, 12};

   /** The category of fish. */
   static final byte FISH_CATEGORY = 27;

   /** The image id of the item sheet, and the side of its one frame. */
   static final short SHEET = 1000;
   static final int FRAME_SIZE = 16;

   static Item find(int id) {
      for (int i = 0; i < ITEMS.length; ++i) {
         if (ITEMS[i].id == id) {
            return ITEMS[i];
         }
      }
      return null;
   }

   /** The answer to -11: no images listed, the five blob versions, no more images. */
   static byte[] versions() throws IOException {
      Reply out = new Reply();
      out.writeByte(0);
      for (int i = 0; i < 5; ++i) {
         out.writeShort(VERSION);
      }
      out.writeByte(0);
      out.writeInt(0);
      return out.bytes();
   }

   /** The blob of a request -41, -40, -37, -16 or -15. */
   static byte[] blob(byte type) throws IOException {
      Reply out = new Reply();
      switch (type) {
         case -16:
            out.writeShort(ITEMS.length + POSES.length);
            for (int i = 0; i < ITEMS.length; ++i) {
               ITEMS[i].write(out);
            }
            for (int i = 0; i < POSES.length; ++i) {
               new Item(POSES[i], 0, 0, 0, 0, "").write(out);
            }
            break;
         case -40:
            // one sheet frame, the blank placeholder image SHEET cut at 0, 0, that every item draws
            out.writeShort(1);
            out.writeShort(SHEET);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(FRAME_SIZE);
            out.writeShort(FRAME_SIZE);
            out.writeShort(0);
            break;
         case -15:
            out.writeUTF("catalogVersion");
            out.writeShort(VERSION);
            break;
         case -37:
            // the map objects: the home's furniture, each drawn from sheet frame 0
            out.writeShort(Home.FURNITURE.length);
            for (int i = 0; i < Home.FURNITURE.length; ++i) {
               out.writeShort(i);
               out.write(new byte[10]);
               out.writeUTF(Home.FURNITURE[i]);
            }
            break;
         default:
            out.writeShort(0); // no entry lists
      }
      return out.bytes();
   }

   /**
    * The answer to -98: the image asked for, a blank placeholder of one frame's size, as the art of
    * the game can't be had.
    */
   static byte[] image(short id) throws IOException {
      return image(id, FRAME_SIZE, FRAME_SIZE);
   }

   /** A blank placeholder image of a size, with its id and length (-98, and the farm's 55). */
   static byte[] image(short id, int width, int height) throws IOException {
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", png);
      Reply out = new Reply();
      out.writeShort(id);
      out.writeShort(png.size());
      png.writeTo(out);
      return out.bytes();
   }

   /** An item sprite as Catalog.parseList reads it. */
   static final class Item {
      final short id;
      final byte category;
      final byte shop;
      final int price;
      final int premiumPrice;
      final String name;

      Item(int id, int category, int shop, int price, int premiumPrice, String name) {
         this.id = (short) id;
         this.category = (byte) category;
         this.shop = (byte) shop;
         this.price = price;
         this.premiumPrice = premiumPrice;
         this.name = name;
      }

      /**
       * As a body part (an AnimatedSprite, type 1): faction 0, grade and level 1, its parts of frame 0; a
       * fish (category 27) as a plain item (type 0) that no shop sells.
       */
      void write(Reply out) throws IOException {
         boolean fish = this.category == FISH_CATEGORY;
         out.writeByte(fish ? 0 : 1);
         out.writeShort(this.id);
         out.writeShort(fish ? -2 : -1); // -2: a fish, which no shop lists
         out.writeShort(0);
         out.writeByte(this.category);
         out.writeByte(this.shop);
         out.writeInt(this.price);
         out.writeInt(this.premiumPrice);
         out.writeUTF(this.name);
         if (fish) {
            return;
         }
         // a pet (category -1) has the four poses its ChaserMob walks through, all of frame 0
         // and the rod the fifteen its line is tied to (Rope.attachTo reads parts 3 and 14)
         int parts = this.category == -1 ? 4 : this.category == 70 ? 15 : 1;
         out.write(new byte[] {0, 1, 1, (byte) parts});
         out.write(new byte[6 * parts]);
      }
   }
}
