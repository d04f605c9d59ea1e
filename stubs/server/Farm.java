/*
 * Part of the stand-in game server (see GameServer): each player's farm (stage 10), kept while the
 * server runs: its plots and what grows in them, the seeds in stock and the farm's gold; sowing
 * (64), watering, weeding, spraying and fertilizing (65), harvesting (66), buying land (80) and
 * upgrading plots (90), and its shop (62), warehouse sales (63) and levels (94), animals (Barn;
 * their products, 74), stall (Stall), land (Land) and the thefts from it and by its owner (Theft).
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;

final class Farm {
   /** The farm's map id, as the client enters it (RegionSender.enterRegion(25, 0)). */
   static final byte MAP_ID = 25;
   /**
    * The seeds: id, name, hours to ripen, hours it lives ripe, its prices. On the stand-in's fast
    * clock the carrot ripens before the farm's five-minute reload; the cabbage is still growing,
    * and thirsty, at the first reload.
    */
   static final Seed[] SEEDS = {
      new Seed(1, "C\u00e0 r\u1ed1t", 1, 24, 100, 1),
      new Seed(2, "B\u1eafp c\u1ea3i", 8, 48, 200, 2),
   };
   /** The stages of a crop the client draws: five growing, ripe and dead. */
   static final int STAGES = 7;
   /** The item that waters a plot, and the crops a harvest gives. */
   static final short WATER = 100;
   static final short HARVEST = 5;
   /** The experience (a point a crop harvested) of each level, and the gold a new level gives. */
   static final int LEVEL_EXPERIENCE = 20;
   static final int LEVEL_REWARD = 100;
   /**
    * The farm's items, in the warehouse from 111 on: ids, names, types (0 for plots, otherwise the
    * category of the animals they feed, Barn's; 101 medicine of any), variants (plots: 3 weeds, 7
    * pests, 2 fertilizer; animals: Barn's) and prices in gold and in gems.
    */
   static final short[] ITEMS = {116, 117, 111, 123, 122, 124, 121, 130, 132};
   static final String[] ITEM_NAMES = {"Thu\u1ed1c di\u1ec7t c\u1ecf", "Thu\u1ed1c tr\u1eeb s\u00e2u", "Ph\u00e2n b\u00f3n",
         "C\u00e1m heo", "Th\u00f3c", "R\u01a1m", "C\u00e1m c\u00e1", "Thu\u1ed1c ti\u00eau ch\u1ea3y", "Thu\u1ed1c b\u1ed5"};
   static final byte[] ITEM_TYPES = {0, 0, 0, 1, 2, 3, 4, 101, 101};
   static final byte[] ITEM_VARIANTS = {3, 7, 2, Barn.FOOD, Barn.FOOD, Barn.FOOD, Barn.FOOD, Barn.CURE, Barn.TONIC};
   static final short[][] ITEM_PRICES = {{20, 1}, {20, 1}, {30, 1}, {10, 1}, {10, 1}, {10, 1}, {10, 1}, {40, 1}, {40, 1}};
   /** What the warehouse holds of items and crops together at each level, and a level's price. */
   static final int CAPACITY = 100;
   static final int[] WAREHOUSE_PRICE = {400, 4};
   static final short ITEMS_AT_START = 5;
   /** Plots a piece of land adds, its price in gold and in gems, and a plot upgrade's. */
   static final int LAND = 4;
   static final short[] LAND_PRICE = {500, 5};
   static final int[] UPGRADE_PRICE = {300, 3};
   /** Plots of a new farm, and seeds of each kind in a new farm's stock. */
   static final int PLOTS = 4;
   static final short SEEDS_AT_START = 5;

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
            Reply images = new Reply();
            Barn.writeImages(images);
            Stall.writeImages(images);
            session.send((byte) 55, images.bytes());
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
            // entering the farm's map, or back from a visit: its snapshot, which the farm screen
            // builds the map from (a region's entry, 50, would make it the map of a guest's visit)
            account.visiting = 0;
            account.friendVisited = 0;
            session.send((byte) 61, snapshot(account));
            Theft.chaseOut(this.server, account);
            return true;
         case 70: {
            // the farm menu's quick withdrawal: the amount from the bank into the money (stat 0)
            int amount = in.readInt();
            in.readByte();
            boolean paid = amount > 0 && account.bank >= amount;
            if (paid) {
               account.bank -= amount;
               account.money += amount;
            }
            Reply out = new Reply();
            out.writeInt(account.id);
            out.writeInt(account.money);
            out.writeByte(0);
            out.writeUTF(paid ? "\u0110\u00e3 r\u00fat " + amount + " xu" : "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n trong ng\u00e2n h\u00e0ng");
            session.send(type, out.bytes());
            return true;
         }
         case 64: {
            // sowing a seed on a plot (-1 clears it) of the farm the player is on, its own or the
            // friend's it visits: one seed fewer in its own stock, the plot starts growing
            int world = in.readInt();
            int index = in.readByte();
            int seed = in.readByte();
            Plot plot = plot(farm(account, world), index);
            if (plot == null) {
               return true;
            }
            if (seed == -1) {
               plot.clear();
               session.send((byte) 78, plotState(index, plot));
               return true;
            }
            int kind = seedIndex(seed);
            short[] stock = account.seeds();
            if (kind == -1 || stock[kind] <= 0 || plot.cropId != -1) {
               session.message("Kh\u00f4ng gieo \u0111\u01b0\u1ee3c h\u1ea1t n\u00e0y");
               return true;
            }
            stock[kind]--;
            plot.plant(seed);
            Reply out = new Reply();
            out.writeInt(account.id);
            out.writeByte(index);
            out.writeByte(seed);
            session.send(type, out.bytes());
            return true;
         }
         case 65: {
            // an item on a plot (water, 100, clears its thirst) or, by its type, on an animal of
            // the farm the player is on: its own, or the friend's it visits (61); the item comes
            // from the player's own warehouse
            int world = in.readInt();
            int index = in.readByte();
            short item = in.readShort();
            Account farm = farm(account, world);
            Plot plot = plot(farm, index);
            int kind = itemIndex(item);
            if (kind != -1 && ITEM_TYPES[kind] != 0) {
               Barn.Animal animal = farm == null ? null : Barn.animal(farm, index);
               if (animal != null && account.farmItems()[kind] > 0 && animal.use(ITEM_VARIANTS[kind])) {
                  account.farmItems()[kind]--;
                  Reply used = new Reply();
                  used.writeByte(index);
                  used.writeShort(item);
                  session.send(type, used.bytes());
               }
               if (animal != null) {
                  session.send((byte) 79, Barn.animalState(index, animal));
               }
               return true;
            }
            if (plot == null || plot.cropId == -1 || item != WATER && kind == -1) {
               return true;
            }
            if (item == WATER) {
               plot.watered = true;
            } else if (account.farmItems()[kind] <= 0) {
               session.message("Kho \u0111\u00e3 h\u1ebft " + ITEM_NAMES[kind]);
               return true;
            } else {
               account.farmItems()[kind]--;
               plot.treat(ITEM_VARIANTS[kind]);
               Reply used = new Reply();
               used.writeByte(index);
               used.writeShort(item);
               session.send(type, used.bytes());
            }
            session.send((byte) 78, plotState(index, plot));
            return true;
         }
         case 66: {
            // a ripe plot's harvest into the cargo, less what was stolen; an unripe one is refused;
            // on the farm being visited, a theft
            int world = in.readInt();
            int index = in.readByte();
            if (world != account.id) {
               Theft.steal(this.server, session, world, index);
               return true;
            }
            Plot plot = plot(account, index);
            if (plot == null || plot.cropId == -1 || plot.minutes() < SEEDS[seedIndex(plot.cropId)].growHours * 60) {
               session.message("C\u00e2y ch\u01b0a ch\u00edn");
               return true;
            }
            int crops = plot.stolen ? HARVEST - Theft.TAKEN : HARVEST;
            account.cargo()[seedIndex(plot.cropId)] += crops;
            plot.clear();
            Reply out = new Reply();
            out.writeByte(index);
            out.writeShort(crops);
            session.send(type, out.bytes());
            int level = 1 + account.experience / LEVEL_EXPERIENCE;
            account.experience += crops;
            if (1 + account.experience / LEVEL_EXPERIENCE > level) {
               // a new level (75): the level, the gold with its reward, and the news
               account.farmGold += LEVEL_REWARD;
               Reply up = new Reply();
               up.writeInt(level + 1);
               up.writeInt(account.farmGold);
               up.writeUTF("L\u00ean c\u1ea5p " + (level + 1) + ", th\u01b0\u1edfng " + LEVEL_REWARD + " v\u00e0ng");
               session.send((byte) 75, up.bytes());
            }
            return true;
         }
         case 80: {
            // land: the price asked (phase 0), then bought in gold (0) or gems (1)
            if (in.readByte() == 0) {
               question(session, type, "Mua th\u00eam " + LAND + " \u00f4 \u0111\u1ea5t v\u1edbi gi\u00e1 " + LAND_PRICE[0] + " v\u00e0ng hay " + LAND_PRICE[1] + " ng\u1ecdc?");
               return true;
            }
            int choice = in.readByte() == 0 ? 0 : 1;
            if (!pay(account, choice, LAND_PRICE[choice])) {
               question(session, type, "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n mua \u0111\u1ea5t. Mua l\u1ea1i?");
               return true;
            }
            Plot[] plots = plots(account);
            Plot[] more = new Plot[plots.length + LAND];
            System.arraycopy(plots, 0, more, 0, plots.length);
            for (int i = plots.length; i < more.length; ++i) {
               more[i] = new Plot();
            }
            account.plots = more;
            Reply out = new Reply();
            out.writeByte(1);
            out.writeByte(choice);
            out.writeShort(LAND_PRICE[choice]);
            session.send(type, out.bytes());
            return true;
         }
         case 90: {
            // a plot's upgrade: plot 0 first, then each plot up to the level of the one before it
            int phase = in.readByte();
            int choice = in.readByte() == 2 ? 1 : 0;
            Plot[] plots = plots(account);
            int index = 0;
            while (index + 1 < plots.length && plots[index + 1].level >= plots[index].level) {
               ++index;
            }
            index = plots[0].level == 1 ? 0 : index + 1;
            if (index >= plots.length || plots[index].level >= 2) {
               question(session, type, "C\u00e1c \u00f4 \u0111\u1ea5t \u0111\u00e3 n\u00e2ng c\u1ea5p h\u1ebft");
            } else if (phase == 0) {
               question(session, type, "N\u00e2ng c\u1ea5p \u00f4 " + (index + 1) + " v\u1edbi gi\u00e1 " + UPGRADE_PRICE[0] + " v\u00e0ng hay " + UPGRADE_PRICE[1] + " ng\u1ecdc?");
            } else if (!pay(account, choice, UPGRADE_PRICE[choice])) {
               question(session, type, "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n n\u00e2ng c\u1ea5p. Th\u1eed l\u1ea1i?");
            } else {
               plots[index].level++;
               Reply out = new Reply();
               out.writeByte(1);
               out.writeByte(choice + 1);
               out.writeInt(UPGRADE_PRICE[choice]);
               out.writeByte(index);
               out.writeUTF("\u0110\u00e3 n\u00e2ng c\u1ea5p \u00f4 " + (index + 1));
               session.send(type, out.bytes());
            }
            return true;
         }
         case 62: {
            // a purchase in the shop: a seed, the chicken or an item, paid in gold (1) or gems (2)
            short id = in.readShort();
            int currency = in.readByte() == 2 ? 1 : 0;
            int count = in.readByte();
            int seed = seedIndex(id);
            int kind = itemIndex(id);
            int price = seed != -1 ? (currency == 0 ? SEEDS[seed].price : SEEDS[seed].premiumPrice)
                  : kind != -1 ? ITEM_PRICES[kind][currency] : Barn.template(id) != -1 ? Barn.PRICES[Barn.template(id)][currency] : 0;
            if (price == 0 || count <= 0) {
               return true;
            }
            if (kind != -1 && stored(account) + count > CAPACITY * account.warehouseLevel) {
               session.message("Nh\u00e0 kho \u0111\u00e3 \u0111\u1ea7y");
               return true;
            }
            if (!pay(account, currency, price * count)) {
               session.message("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
               return true;
            }
            if (seed != -1) {
               account.seeds()[seed] += count;
            } else if (kind != -1) {
               account.farmItems()[kind] += count;
            } else {
               for (int i = 0; i < count; ++i) {
                  Barn.animals(account).addElement(new Barn.Animal((byte) id));
               }
            }
            Reply out = new Reply();
            out.writeShort(id);
            out.writeByte(count);
            out.writeInt(currency == 0 ? account.farmGold : account.secondMoney);
            out.writeByte(currency + 1);
            session.send(type, out.bytes());
            return true;
         }
         case 63: {
            // a stack sold from the warehouse: crops for half their seed's price each, an animal's
            // products, or the stall's money bags
            short id = in.readShort();
            int seed = seedIndex(id);
            int template = Barn.template(id);
            int count = seed != -1 ? account.cargo()[seed] : template != -1 ? account.products[template] : id == Stall.BAG ? account.bags : 0;
            if (count == 0) {
               session.message("Nh\u00e0 kho kh\u00f4ng c\u00f3 h\u00e0ng n\u00e0y");
               return true;
            }
            if (seed != -1) {
               account.cargo()[seed] = 0;
               account.farmGold += count * SEEDS[seed].price / 2;
            } else if (template != -1) {
               account.products[template] = 0;
               account.farmGold += count * Barn.PRODUCT_PRICES[template];
            } else {
               account.bags = 0;
               account.farmGold += count * Stall.BAG_PRICE;
            }
            Reply out = new Reply();
            out.writeInt(count);
            out.writeInt(account.farmGold);
            out.writeShort(id);
            session.send(type, out.bytes());
            return true;
         }
         case 74: {
            // an animal's products collected into the warehouse
            in.readInt();
            int id = in.readByte();
            Barn.Animal animal = Barn.animal(account, id);
            if (animal == null) {
               return true;
            }
            int products = animal.products();
            if (products > 0) {
               account.products[Barn.template(animal.template)] += products;
               animal.collectedAt = System.currentTimeMillis();
               Reply out = new Reply();
               out.writeByte(id);
               out.writeShort(products);
               session.send(type, out.bytes());
            }
            session.send((byte) 79, Barn.animalState(id, animal));
            return true;
         }
         case 73: {
            // an animal sold: its place stays empty, so the others keep their ids
            in.readInt();
            int id = in.readByte();
            if (Barn.animal(account, id) == null) {
               return true;
            }
            Barn.animals(account).setElementAt(null, id);
            account.farmGold += Barn.SELL_PRICE;
            Reply out = new Reply();
            out.writeInt(account.id);
            out.writeByte(id);
            out.writeInt(account.farmGold);
            session.send(type, out.bytes());
            return true;
         }
         case 94: {
            // the warehouse's next level: the price asked (phase 0), then paid in gold (1) or gems (2)
            int phase = in.readByte();
            int currency = in.readByte() == 2 ? 1 : 0;
            if (phase == 0) {
               question(session, type, "N\u00e2ng c\u1ea5p nh\u00e0 kho v\u1edbi gi\u00e1 " + WAREHOUSE_PRICE[0] + " v\u00e0ng hay " + WAREHOUSE_PRICE[1] + " ng\u1ecdc?");
            } else if (!pay(account, currency, WAREHOUSE_PRICE[currency])) {
               session.message("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
            } else {
               account.warehouseLevel++;
               Reply out = new Reply();
               out.writeByte(1);
               out.writeByte(currency + 1);
               out.writeInt(WAREHOUSE_PRICE[currency]);
               out.writeInt(CAPACITY * account.warehouseLevel);
               out.writeUTF("Nh\u00e0 kho l\u00ean c\u1ea5p " + account.warehouseLevel);
               session.send(type, out.bytes());
            }
            return true;
         }
         case 61: {
            Account owner = this.server.find(in.readInt());
            if (owner == null) {
               Reply none = new Reply();
               none.writeInt(-1);
               session.send(type, none.bytes());
            } else {
               account.friendVisited = owner == account ? 0 : owner.id;
               session.send(type, snapshot(owner));
            }
            return true;
         }
         default:
            return Stall.handle(session, type, in) || Land.handle(session, type, in) || Theft.handle(this.server, session, type, in);
      }
   }

   /** 56: the seeds, the animal templates, the farm's items, the land tiles. */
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
         // each stage (growing, ripe, dead), then the seed's icon (frame 7, which the seed choices
         // draw), all drawn from sheet frame 0
         out.writeByte(STAGES + 1);
         out.write(new byte[2 * (STAGES + 1)]);
      }
      Barn.writeTemplates(out);
      out.writeByte(ITEMS.length + 1);
      for (int i = 0; i < ITEMS.length; ++i) {
         out.writeShort(ITEMS[i]);
         out.writeUTF(ITEM_NAMES[i]);
         out.writeShort(Catalogue.ITEMS[0].id); // its icon: an item's
         out.writeByte(ITEM_TYPES[i]);
         out.writeByte(ITEM_VARIANTS[i]);
         out.writeBoolean(true); // for sale
         out.writeShort(ITEM_PRICES[i][0]);
         out.writeShort(ITEM_PRICES[i][1]);
      }
      out.writeShort(Stall.BAG); // the stall's money bag: not for sale, no price
      out.writeUTF(Stall.BAG_NAME);
      out.writeShort(Catalogue.ITEMS[0].id);
      out.writeByte(102);
      out.writeByte(0);
      out.writeBoolean(false);
      out.writeShort(0);
      out.writeShort(0);
      Land.writeTiles(out);
      return out.bytes();
   }

   /** 60: the seeds in stock, the cargo, gold, coins, gems, warehouse, storage, level, capacity. */
   static byte[] stock(Account account) throws IOException {
      short[] seeds = account.seeds();
      Reply out = new Reply();
      out.writeByte(SEEDS.length);
      for (int i = 0; i < SEEDS.length; ++i) {
         out.writeByte(SEEDS[i].id);
         out.writeShort(seeds[i]);
      }
      short[] cargo = account.cargo();
      int stacks = 0;
      for (int i = 0; i < SEEDS.length; ++i) {
         stacks += cargo[i] > 0 ? 1 : 0;
      }
      for (int i = 0; i < Barn.TEMPLATES.length; ++i) {
         stacks += account.products[i] > 0 ? 1 : 0;
      }
      out.writeByte(stacks); // the cargo: the crops harvested, the animals' products
      for (int i = 0; i < SEEDS.length; ++i) {
         if (cargo[i] > 0) {
            out.writeByte(SEEDS[i].id);
            out.writeShort(cargo[i]);
         }
      }
      for (int i = 0; i < Barn.TEMPLATES.length; ++i) {
         if (account.products[i] > 0) {
            out.writeByte(Barn.TEMPLATES[i]);
            out.writeShort(account.products[i]);
         }
      }
      out.writeInt(account.farmGold);
      out.writeByte(0); // coins
      out.writeByte(0); // gems
      short[] items = account.farmItems();
      out.writeByte(ITEMS.length); // the warehouse
      for (int i = 0; i < ITEMS.length; ++i) {
         out.writeShort(ITEMS[i]);
         out.writeShort(items[i]);
      }
      out.writeByte(account.bags > 0 ? 1 : 0); // the storage: the stall's money bags
      if (account.bags > 0) {
         out.writeShort(Stall.BAG);
         out.writeShort(account.bags);
      }
      out.writeByte(account.warehouseLevel);
      out.writeInt(CAPACITY * account.warehouseLevel);
      return out.bytes();
   }

   /** 61: the farm of owner: its plots, its animals, the stall and the land. */
   static byte[] snapshot(Account owner) throws IOException {
      Plot[] plots = plots(owner);
      Reply out = new Reply();
      out.writeInt(owner.id);
      out.writeByte(plots.length);
      for (int i = 0; i < plots.length; ++i) {
         out.writeByte(plots[i].cropId);
         if (plots[i].cropId != -1) {
            plots[i].writeState(out);
         }
      }
      Barn.writeAnimals(owner, out);
      out.writeByte(0); // not expanded
      out.writeByte(0);
      Stall.write(owner, out);
      for (int i = 0; i < plots.length; ++i) {
         out.writeByte(plots[i].level);
      }
      Land.write(owner, out);
      return out.bytes();
   }

   /** A reply of status 0: its text, which the client asks OK or Cancel on. */
   static void question(GameServer.Session session, byte type, String text) throws IOException {
      Reply out = new Reply();
      out.writeByte(0);
      out.writeUTF(text);
      session.send(type, out.bytes());
   }

   /** Pays in gold (currency 0, the farm's) or gems (1, the second money); false when short. */
   static boolean pay(Account account, int currency, int price) {
      if ((currency == 0 ? account.farmGold : account.secondMoney) < price) {
         return false;
      }
      if (currency == 0) {
         account.farmGold -= price;
      } else {
         account.secondMoney -= price;
      }
      return true;
   }

   private static int itemIndex(int id) {
      for (int i = 0; i < ITEMS.length; ++i) {
         if (ITEMS[i] == id) {
            return i;
         }
      }
      return -1;
   }

   /** What the warehouse holds: items and crops. */
   private static int stored(Account account) {
      int stored = 0;
      for (int i = 0; i < ITEMS.length; ++i) {
         stored += account.farmItems()[i];
      }
      for (int i = 0; i < SEEDS.length; ++i) {
         stored += account.cargo()[i];
      }
      for (int i = 0; i < Barn.TEMPLATES.length; ++i) {
         stored += account.products[i];
      }
      return stored + account.bags;
   }

   static int seedIndex(int id) {
      for (int i = 0; i < SEEDS.length; ++i) {
         if (SEEDS[i].id == id) {
            return i;
         }
      }
      return -1;
   }

   /** The farm's plots of the account, empty ones at first. */
   static Plot[] plots(Account account) {
      if (account.plots == null) {
         account.plots = new Plot[PLOTS];
         for (int i = 0; i < PLOTS; ++i) {
            account.plots[i] = new Plot();
         }
      }
      return account.plots;
   }

   /** The farm a request names: the player's own, or the friend's it visits (61); null for any other. */
   private Account farm(Account account, int world) {
      return world == account.id ? account : world == account.friendVisited ? this.server.find(world) : null;
   }

   /** Plot index of the account's farm, or null (none, or no farm). */
   private static Plot plot(Account account, int index) {
      return account != null && index >= 0 && index < plots(account).length ? plots(account)[index] : null;
   }

   /** 78: one plot anew. */
   private static byte[] plotState(int index, Plot plot) throws IOException {
      Reply out = new Reply();
      out.writeByte(index);
      out.writeByte(plot.cropId);
      plot.writeState(out);
      return out.bytes();
   }

   /**
    * A plot: the seed growing in it (-1 none), when it was sown, and whether it was watered. The
    * stand-in's farm runs sixty times as fast as the clock, a second a farm minute, so a try sees
    * a crop ripen; a crop is thirsty from half its grow time until it is watered.
    */
   static final class Plot {
      byte cropId = -1;
      byte level = 1;
      long sownAt;
      boolean watered;
      /** Weeds pulled, pests sprayed, and when it was last fertilized. */
      boolean weeded;
      boolean sprayed;
      long fertilizedAt;
      /** Stolen from since it ripened: once only, and its harvest is less by that. */
      boolean stolen;

      void plant(int seed) {
         this.cropId = (byte) seed;
         this.sownAt = this.fertilizedAt = System.currentTimeMillis();
         this.watered = this.weeded = this.sprayed = this.stolen = false;
      }

      /** The care of a farm item's variant: 3 pulls the weeds, 7 sprays the pests, 2 feeds the soil. */
      void treat(byte variant) {
         if (variant == 3) {
            this.weeded = true;
         } else if (variant == 7) {
            this.sprayed = true;
         } else {
            this.fertilizedAt = System.currentTimeMillis();
         }
      }

      void clear() {
         this.cropId = -1;
      }

      /** Ripe, and not yet dead. */
      boolean ripe() {
         int grow = this.cropId == -1 ? 0 : SEEDS[seedIndex(this.cropId)].growHours * 60;
         return this.cropId != -1 && this.minutes() >= grow && this.minutes() < grow + SEEDS[seedIndex(this.cropId)].lifeHours * 60;
      }

      /** Farm minutes since sowing. */
      int minutes() {
         return (int) ((System.currentTimeMillis() - this.sownAt) / 1000);
      }

      /** As the client reads a plot: minutes grown, soil, wither, thirsty, bugs, weeds. */
      void writeState(Reply out) throws IOException {
         int minutes = this.cropId == -1 ? 0 : Math.min(this.minutes(), Short.MAX_VALUE);
         int grow = this.cropId == -1 ? 0 : SEEDS[seedIndex(this.cropId)].growHours * 60;
         // the soil loses a point a farm minute from its last feeding
         int soil = this.cropId == -1 ? 100 : Math.max(0, 100 - (int) ((System.currentTimeMillis() - this.fertilizedAt) / 1000));
         out.writeShort(minutes);
         out.writeByte(soil);
         out.writeByte(0);
         out.writeBoolean(this.cropId != -1 && !this.watered && minutes >= grow / 2);
         // pests from two thirds of the grow time, weeds from a third, until treated
         out.writeBoolean(this.cropId != -1 && !this.sprayed && minutes >= grow * 2 / 3 && minutes < grow);
         out.writeBoolean(this.cropId != -1 && !this.weeded && minutes >= grow / 3 && minutes < grow);
      }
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
