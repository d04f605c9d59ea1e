/*
 * Part of the stand-in game server (see GameServer): one player's account and state, kept in
 * memory while the server runs.
 */
package server;

import java.io.IOException;
import java.util.Vector;

final class Account {
   private static int nextId = 1001;

   final int id;
   final String name;
   final String password;
   /** 0, a guest's, sends the client to its save screen instead of the map. */
   byte rank;
   /**
    * Where the tutorial leads the player from: the intro's region (Region.INTRO), then the city
    * (Region.REGION); 0 out of the tutorial.
    */
   byte tutorial;
   byte speed = 5;
   byte power = 5;
   /** Money (the client's stats[0]) and the second currency (stats[2]). */
   int money = 5000;
   int secondMoney = 20;
   /** Money kept in the bank, and the farm's gold. */
   int bank;
   int farmGold = 1000;
   /** The farm's plots; null until the farm is first seen. */
   Farm.Plot[] plots;
   /** The farm's animals (Barn.Animal, null where one was sold), its crops harvested by seed, its animals' products by template. */
   Vector animals;
   short[] cargo;
   short[] products = new short[Barn.TEMPLATES.length];
   /** The farm's stall: its level, when its building ends (0 none), sales counted from; money bags stored. */
   int stallLevel;
   long stallReadyAt;
   long stallSalesFrom;
   int bags;
   /** The farm's warehouse level, which sets its capacity. */
   int warehouseLevel = 1;
   /** The farm's land tile in work (0 none), and when it is done. */
   short landTile;
   long landReadyAt;
   /** The card game chosen (its sub-code), and the table sat at, or null. */
   byte game = Tables.THIRTEEN;
   Tables.Table table;
   /** Stealing: the farm last offered and the one being visited (0 none), thefts made and suffered. */
   int offered;
   int visiting;
   /** The friend's farm being visited (0 none). */
   int friendVisited;
   int stolen;
   int lost;
   /** The farm's seeds in stock, by the index of Farm.SEEDS; null until the farm is first seen. */
   private short[] seeds;
   /** Strength, agility, wisdom, charm and vitality. */
   byte[] attributes = {5, 5, 5, 5, 5};
   byte badge;
   short icon;
   /** Progress of the player's drop, none yet; sent as 100 less it (-70, 50). */
   byte dropProgress = 0;
   int experience;
   /** The items owned, each a short[] {item id, wear in percent, 1 if worn}. */
   final Vector items = new Vector();
   /** The stage the client is in (8 the world map, 9 the region, ...), as the server switched it. */
   byte stage = 8;
   /** The city last chosen on the world map, and the one the player stands in (-1 none). */
   byte chosenCity = -1;
   byte city = -1;
   /** Position in the region (map units), facing, pose, and expression (kind). */
   short x;
   short y;
   byte direction;
   byte pose;
   byte expression;
   /** The furniture placed in the home, each a byte[] {furniture id, column, row}. */
   final Vector furniture = new Vector();
   /** The ids (Integer) of the player's friends. */
   final Vector friends = new Vector();
   /** The player whose request (59) waits for this one's answer, and its action. */
   int askedBy = -1;
   short askedAction;

   /** The keys the fishing line's prompts ask for (null when no line waits), and the fish on it. */
   byte[] prompts;
   short fish;

   /**
    * A new player's starting state: the catalogue's first two items, the rod, and the values above. The first
    * login of a name creates its account with the password it gave.
    */
   Account(String name, String password) {
      this.id = nextId++;
      this.name = name;
      this.password = password;
      // a name logged in with no password is a guest, who saves under a name and password later
      this.rank = (byte) (password.length() == 0 ? 0 : 1);
      for (int i = 0; i < 2; ++i) {
         this.items.addElement(new short[] {Catalogue.ITEMS[i].id, 0, 1});
      }
      this.items.addElement(new short[] {Catalogue.ROD, 0, 1});
   }

   private short[] farmItems;

   /** The farm's items in its warehouse, by the index of Farm.ITEMS, a new farm's at first. */
   short[] farmItems() {
      if (this.farmItems == null) {
         this.farmItems = new short[Farm.ITEMS.length];
         for (int i = 0; i < this.farmItems.length; ++i) {
            this.farmItems[i] = Farm.ITEMS_AT_START;
         }
      }
      return this.farmItems;
   }

   short[] cargo() {
      if (this.cargo == null) {
         this.cargo = new short[Farm.SEEDS.length];
      }
      return this.cargo;
   }

   /** The farm's seeds in stock, a new farm's stock at first. */
   short[] seeds() {
      if (this.seeds == null) {
         this.seeds = new short[Farm.SEEDS.length];
         for (int i = 0; i < this.seeds.length; ++i) {
            this.seeds[i] = Farm.SEEDS_AT_START;
         }
      }
      return this.seeds;
   }

   /** The items worn (worn true) or only kept (false). */
   Vector items(boolean worn) {
      Vector list = new Vector();
      for (int i = 0; i < this.items.size(); ++i) {
         short[] item = (short[]) this.items.elementAt(i);
         if ((item[2] == 1) == worn) {
            list.addElement(item);
         }
      }
      return list;
   }

   /** The owned item of this id, or null. */
   short[] item(int id) {
      for (int i = 0; i < this.items.size(); ++i) {
         short[] item = (short[]) this.items.elementAt(i);
         if (item[0] == id) {
            return item;
         }
      }
      return null;
   }

   /** Puts on the item, taking off the one worn in its category; or takes it off. */
   void toggle(short[] item) {
      if (item[2] == 0) {
         Vector worn = items(true);
         for (int i = 0; i < worn.size(); ++i) {
            short[] other = (short[]) worn.elementAt(i);
            if (Catalogue.find(other[0]).category == Catalogue.find(item[0]).category) {
               other[2] = 0;
            }
         }
      }
      item[2] = (short) (1 - item[2]);
   }

   /** The items the others see on the player: a count, then their ids. */
   void writeLook(Reply out) throws IOException {
      Vector worn = items(true);
      out.writeByte(worn.size());
      for (int i = 0; i < worn.size(); ++i) {
         out.writeShort(((short[]) worn.elementAt(i))[0]);
      }
   }

   /** The login reply (-4) as MessageDispatcher reads it. */
   byte[] loginReply() throws IOException {
      Reply out = new Reply();
      out.writeInt(this.id);
      Vector worn = items(true);
      writeLook(out);
      out.writeByte(this.rank);
      out.writeByte(this.speed);
      out.writeByte(this.power);
      out.writeInt(this.money);
      out.write(this.attributes);
      out.writeInt(this.secondMoney);
      out.writeByte(this.badge);
      for (int i = 0; i < worn.size(); ++i) {
         short[] item = (short[]) worn.elementAt(i);
         out.writeByte(item[1]);
         out.writeUTF(Catalogue.find(item[0]).name);
      }
      out.writeShort(this.icon);
      out.writeByte(Region.ROUTES.length);
      for (int i = 0; i < Region.ROUTES.length; ++i) {
         out.writeUTF(Region.ROUTES[i]);
         out.writeShort(Catalogue.ITEMS[i % Catalogue.ITEMS.length].id); // its icon: an item's
      }
      out.writeByte(Region.ENTRIES.length);
      for (int i = 0; i < Region.ENTRIES.length; ++i) {
         out.writeShort(i);
         out.writeUTF(Region.ENTRIES[i]);
         out.writeShort(Catalogue.ITEMS[i % Catalogue.ITEMS.length].id); // its icon: an item's
      }
      out.writeBoolean(true); // the world map is built anew
      out.write(Region.ENTRY_KINDS);
      return out.bytes();
   }
}
