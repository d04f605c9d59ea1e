/*
 * Part of the stand-in game server (see GameServer): each player's farm (stage 10), kept while the
 * server runs: its plots and what grows in them, the seeds in stock and the farm's gold.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;

final class Farm {
   /** The farm's map id, as the client enters it (Clipboard.enterRegion(25, 0)). */
   static final byte MAP_ID = 25;
   /** The seeds: id, name, hours to ripen, hours it lives ripe, its product, its prices. */
   static final Seed[] SEEDS = {
      new Seed(1, "C\u00e0 r\u1ed1t", 1, 2, 100, 1),
      new Seed(2, "B\u1eafp c\u1ea3i", 2, 4, 200, 2),
   };
   /** Plots of a new farm, and seeds of each kind in a new farm's stock. */
   static final int PLOTS = 4;
   static final short SEEDS_AT_START = 5;
   /** Where the player stands on arriving. */
   static final short START_X = 100;
   static final short START_Y = 100;

   private final GameServer server;

   Farm(GameServer server) {
      this.server = server;
   }

   /** Handles a request of the farm; false when the type is not one of them. */
   boolean handle(GameServer.Session session, byte type, DataInputStream in) throws IOException {
      Account account = session.account;
      if (account == null || account.stage != 10) {
         return false;
      }
      switch (type) {
         case 51:
            // the farm asked for by the player's name: its catalogue (56), values (51), stock (60)
            in.readUTF();
            session.send((byte) 56, catalogue());
            Reply values = new Reply();
            values.writeByte(0);
            values.writeInt(account.id);
            values.writeInt(0);
            session.send(type, values.bytes());
            session.send((byte) 60, stock(account));
            return true;
         case 50:
            if (in.readByte() != MAP_ID) {
               return false;
            }
            Reply entry = new Reply();
            entry.writeByte(MAP_ID);
            entry.writeByte(0);
            entry.writeShort(START_X);
            entry.writeShort(START_Y);
            entry.writeByte(0); // no one else
            entry.writeByte(0); // no placed items
            session.send(type, entry.bytes());
            session.send((byte) 61, snapshot(account));
            return true;
         case 61: {
            Account owner = this.server.find(in.readInt());
            if (owner == null) {
               Reply none = new Reply();
               none.writeInt(-1);
               session.send(type, none.bytes());
            } else {
               session.send(type, snapshot(owner));
            }
            return true;
         }
         default:
            return false;
      }
   }

   /** 56: the seeds, no animal templates, no farm items, no land tiles. */
   private static byte[] catalogue() throws IOException {
      Reply out = new Reply();
      out.writeByte(SEEDS.length);
      for (int i = 0; i < SEEDS.length; ++i) {
         Seed seed = SEEDS[i];
         out.writeByte(seed.id);
         out.writeUTF(seed.name);
         out.writeShort(seed.growHours);
         out.writeShort(seed.lifeHours);
         out.writeBoolean(false); // its product goes to the cargo
         out.writeShort(0);
         out.writeShort(seed.id); // the product: the crop of the same id
         out.writeShort(Catalogue.ITEMS[0].id); // its icon: an item's
         out.writeInt(seed.price);
         out.writeInt(seed.premiumPrice);
         out.writeByte(0); // no stage frames
      }
      out.writeByte(0);
      out.writeByte(0);
      out.writeByte(0);
      return out.bytes();
   }

   /** 60: the seeds in stock, the cargo, gold, coins, gems, warehouse, storage, level, capacity. */
   private static byte[] stock(Account account) throws IOException {
      short[] seeds = account.seeds();
      Reply out = new Reply();
      out.writeByte(SEEDS.length);
      for (int i = 0; i < SEEDS.length; ++i) {
         out.writeByte(SEEDS[i].id);
         out.writeShort(seeds[i]);
      }
      out.writeByte(0);
      out.writeInt(account.farmGold);
      out.writeByte(0);
      out.writeByte(0);
      out.writeByte(0);
      out.writeByte(0);
      out.writeByte(1);
      out.writeInt(100);
      return out.bytes();
   }

   /** 61: the farm of owner: its plots (all empty yet), no animals, the stall and land. */
   private static byte[] snapshot(Account owner) throws IOException {
      Reply out = new Reply();
      out.writeInt(owner.id);
      out.writeByte(PLOTS);
      for (int i = 0; i < PLOTS; ++i) {
         out.writeByte(-1);
      }
      out.writeByte(0); // no animals
      out.writeByte(0); // not expanded
      out.writeByte(0);
      out.writeShort(1); // the stall: level 1, nothing in it
      out.writeShort(0);
      out.writeShort(0);
      out.writeShort(0);
      out.writeShort(0);
      out.writeShort(0);
      out.writeShort(0);
      for (int i = 0; i < PLOTS; ++i) {
         out.writeByte(1); // plot level 1
      }
      out.writeShort(0); // no land bought yet
      out.writeShort(0); // no help pending
      return out.bytes();
   }

   static final class Seed {
      final byte id;
      final String name;
      final short growHours;
      final short lifeHours;
      final int price;
      final int premiumPrice;

      Seed(int id, String name, int growHours, int lifeHours, int price, int premiumPrice) {
         this.id = (byte) id;
         this.name = name;
         this.growHours = (short) growHours;
         this.lifeHours = (short) lifeHours;
         this.price = price;
         this.premiumPrice = premiumPrice;
      }
   }
}
