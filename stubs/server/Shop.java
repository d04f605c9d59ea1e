/*
 * Part of the stand-in game server (see GameServer): what a player owns and wears, and what changes
 * it: the shops' purchases (-24, and a top-up link -54 when short), the bag (-47), putting on and
 * taking off (-48), gifts to another player (58), and the places of the routes with the server's
 * menus (-49, -77, -78, -83); the game hub's music (-50, its track -51, a short tune the server
 * writes itself).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

final class Shop {
   /** The amounts the client's gift list offers in each currency (its CountOption cells). */
   static final int[] GIFT_AMOUNTS = {10000, 2000};
   /** The category of food, and how much fuller a piece makes the player. */
   static final byte FOOD = 25;
   static final int FOOD_VALUE = 10;
   /** What the bank takes in or gives out at a time. */
   static final int BANK_STEP = 1000;
   /** The draw: how many numbers, what a try costs, and what a right number wins. */
   static final int DRAW_NUMBERS = 3;
   static final int DRAW_COST = 100;
   static final int DRAW_PRIZE = 300;
   /**
    * Where the second currency is topped up, offered as a text message link (-54) when it is short:
    * a made-up number, which the stubs' SMS device only writes to its outbox; nothing is credited.
    */
   static final String TOP_UP_ADDRESS = "sms://8000";
   /** Where money is topped up, offered as a web link (-54) when it is short: a made-up page. */
   static final String TOP_UP_PAGE = "http://nap.example/";
   /** The id of the game hub's music track. */
   static final byte HUB_TRACK = 1;

   private final Random random = new Random();

   private final GameServer server;
   private final Region region;

   Shop(GameServer server, Region region) {
      this.server = server;
      this.region = region;
   }

   /** Handles a request of the items; false when the type is not one of them. */
   boolean handle(GameServer.Session session, byte type, DataInputStream in) throws IOException {
      Account account = session.account;
      if (account == null) {
         return false;
      }
      switch (type) {
         case -24:
            buy(session, in.readShort(), in.readByte());
            return true;
         case -47:
            in.readInt();
            session.send(type, bag(account));
            return true;
         case -48: {
            short id = in.readShort();
            in.readByte(); // use or take off: either turns the item over
            short[] item = account.item(id);
            if (item != null) {
               if (Catalogue.find(id).category == FOOD) {
                  // food is eaten: gone, and the player fuller (the stats panel's third bar); the
                  // eater's client takes worn food off its items (-48), and food from the bag goes
                  // with the bag sent anew (-47), as its own removals (-36) are not for it
                  account.items.removeElement(item);
                  account.attributes[2] = (byte) Math.min(100, account.attributes[2] + FOOD_VALUE);
                  session.send((byte) -22, stats(account));
                  if (item[2] == 1) {
                     session.send(type, look(account.id, id));
                     this.region.sendToOthers(session, (byte) -36, look(account.id, id)); // gone for them
                  } else {
                     session.send((byte) -47, bag(account));
                  }
                  return true;
               }
               account.toggle(item);
               this.region.sendToPlace(session, type, look(account.id, id));
            }
            return true;
         }
         case 51: {
            // the player's look changed (a pet): the others in the region get the player anew
            if (account.stage != Region.REGION) {
               return false;
            }
            in.readInt();
            this.region.sendToOthers(session, type, this.region.arrival(account));
            return true;
         }
         case 58:
            give(session, in.readInt(), in.readShort(), in.readByte());
            return true;
         case -51:
            // the track of the music, asked for before it is first played
            byte track = in.readByte();
            Reply music = new Reply();
            music.writeByte(track);
            music.write(tune());
            session.send(type, music.bytes());
            return true;
         case -49:
            // the ATM of the utilities menu: the bank's services
            openPlace(session, 4);
            return true;
         case -86:
         case -21:
            // a route taken from the main menu (-86, its index), or talked to in the route menu
            // (-21, a place: the stand-in's only places are its routes); the region's menus are
            // the player's again, so it is out of the tutorial
            account.tutorial = 0;
            openPlace(session, type == -86 ? in.readByte() : in.readInt());
            return true;
         case -78: {
            // the bank's choice: 0 puts BANK_STEP in, 1 takes it out
            in.readInt();
            in.readByte();
            int choice = in.readShort();
            int amount = choice == 0 ? -BANK_STEP : BANK_STEP;
            if (choice == 0 ? account.money < BANK_STEP : account.bank < BANK_STEP) {
               session.message("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
            } else {
               account.bank -= amount;
               account.money += amount;
               session.send((byte) -33, change(amount, (byte) 1));
            }
            return true;
         }
         case -77: {
            // the draw: the number chosen against one drawn at random, which is how it is decided
            in.readInt();
            in.readByte();
            int choice = in.readShort();
            if (account.money < DRAW_COST) {
               session.message("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
               return true;
            }
            int drawn = this.random.nextInt(DRAW_NUMBERS);
            int amount = drawn == choice ? DRAW_PRIZE : -DRAW_COST;
            account.money += amount;
            session.send((byte) -33, change(amount, (byte) 1));
            session.message("S\u1ed1 " + (drawn + 1) + (drawn == choice ? ": tr\u00fang th\u01b0\u1edfng!" : ": ch\u01b0a tr\u00fang"));
            return true;
         }
         case -83: {
            // the market: an item kept and not worn, sold for half its price
            short id = in.readShort();
            short[] item = account.item(id);
            if (item == null || item[2] == 1) {
               session.message("B\u1ea1n kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m n\u00e0y \u0111\u1ec3 b\u00e1n");
            } else {
               account.items.removeElement(item);
               account.money += Catalogue.find(id).price / 2;
               session.send((byte) -33, change(Catalogue.find(id).price / 2, (byte) 1));
            }
            return true;
         }
         default:
            return false;
      }
   }

   /**
    * A route: the first ones switch the stage; the shop shows its items as a selection menu
    * (-49, shop 1's), the bank its two services (-78), the market a trade grid (-83) of the items
    * the player keeps, and the draw a choice list of numbers (-77).
    */
   private void openPlace(GameServer.Session session, int route) throws IOException {
      Account account = session.account;
      Reply out = new Reply();
      if (route >= 0 && route < Region.ROUTE_STAGES.length) {
         this.region.switchStage(session, Region.ROUTE_STAGES[route]);
         if (Region.ROUTE_STAGES[route] == 3) {
            out.writeUTF("Nh\u1ea1c"); // the game hub's music
            out.writeByte(HUB_TRACK);
            session.send((byte) -50, out.bytes());
         }
         return;
      } else if (route == 3) {
         out.writeByte(1);
         out.writeUTF(Region.ROUTES[route]);
         out.writeShort(0); // every item of the shop
         session.send((byte) -49, out.bytes());
      } else if (route == 4) {
         out.writeByte(1);
         out.writeInt(account.id);
         out.writeByte(0);
         out.writeUTF(Region.ROUTES[route]);
         out.writeShort(2);
         out.writeShort(Catalogue.ITEMS[0].id);
         out.writeUTF("G\u1eedi ti\u1ec1n");
         out.writeUTF("G\u1eedi " + BANK_STEP + " xu, trong ng\u00e2n h\u00e0ng c\u00f3 " + account.bank + " xu");
         out.writeShort(Catalogue.ITEMS[1].id);
         out.writeUTF("R\u00fat ti\u1ec1n");
         out.writeUTF("R\u00fat " + BANK_STEP + " xu, trong ng\u00e2n h\u00e0ng c\u00f3 " + account.bank + " xu");
         session.send((byte) -78, out.bytes());
      } else if (route == 6) {
         out.writeInt(account.id);
         out.writeByte(0);
         out.writeUTF(Region.ROUTES[route] + " (" + DRAW_COST + " xu)");
         out.writeByte(DRAW_NUMBERS);
         for (int i = 1; i <= DRAW_NUMBERS; ++i) {
            out.writeUTF("S\u1ed1 " + i);
         }
         session.send((byte) -77, out.bytes());
      } else if (route == 5) {
         Vector kept = account.items(false);
         out.writeByte(kept.size());
         for (int i = 0; i < kept.size(); ++i) {
            Catalogue.Item item = Catalogue.find(((short[]) kept.elementAt(i))[0]);
            out.writeShort(item.id);
            out.writeUTF(item.name + ": " + item.price / 2 + " xu");
            out.writeShort(item.id);
         }
         session.send((byte) -83, out.bytes());
      }
   }

   /** A short tune, a rising C major chord's notes, as a MIDI file. */
   static byte[] tune() throws IOException {
      try {
         Sequence sequence = new Sequence(Sequence.PPQ, 4);
         Track track = sequence.createTrack();
         int[] notes = {60, 64, 67, 72};
         for (int i = 0; i < notes.length; ++i) {
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, notes[i], 96), i * 4));
            track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, notes[i], 0), i * 4 + 3));
         }
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         MidiSystem.write(sequence, 0, out);
         return out.toByteArray();
      } catch (InvalidMidiDataException e) {
         throw new IOException(e.getMessage());
      }
   }

   /** Money (currency 1) or the second currency (2), as the client's value kinds count them. */
   private static int balance(Account account, int currency) {
      return currency == 2 ? account.secondMoney : account.money;
   }

   private static void pay(Account account, int currency, int amount) {
      if (currency == 2) {
         account.secondMoney -= amount;
      } else {
         account.money -= amount;
      }
   }

   /** The price of an item in a currency, or 0 where it has none. */
   private static int price(Catalogue.Item item, int currency) {
      return currency == 2 ? item.premiumPrice : item.price;
   }

   /** A purchase: paid, the item is the player's and worn, replacing the one of its category. */
   private void buy(GameServer.Session session, short id, byte currency) throws IOException {
      Account account = session.account;
      Catalogue.Item item = Catalogue.find(id);
      Reply out = new Reply();
      boolean lacking = item != null && balance(account, currency) < price(item, currency);
      if (item == null || price(item, currency) <= 0) {
         out.writeShort(-1);
         out.writeUTF("Kh\u00f4ng b\u00e1n v\u1eadt ph\u1ea9m n\u00e0y");
      } else if (lacking) {
         out.writeShort(-1);
         out.writeUTF("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 mua " + item.name);
      } else {
         pay(account, currency, price(item, currency));
         short[] owned = account.item(id);
         if (owned == null) {
            owned = new short[] {id, 0, 0};
            account.items.addElement(owned);
         }
         if (owned[2] == 0) {
            account.toggle(owned);
         }
         out.writeShort(id);
         out.writeInt(balance(account, currency));
         out.writeByte(currency);
         out.writeUTF("\u0110\u00e3 mua " + item.name);
         this.region.sendToOthers(session, (byte) -48, look(account.id, id));
      }
      session.send((byte) -24, out.bytes());
      if (lacking) {
         Reply link = new Reply();
         link.writeUTF("Kh\u00f4ng \u0111\u1ee7 " + (currency == 2 ? "ng\u1ecdc" : "xu") + " \u0111\u1ec3 mua " + item.name
               + (currency == 2 ? ". N\u1ea1p ng\u1ecdc qua SMS?" : ". N\u1ea1p xu tr\u00ean web?"));
         link.writeUTF(currency == 2 ? TOP_UP_ADDRESS : TOP_UP_PAGE);
         link.writeUTF("NAP " + account.name);
         session.send((byte) -54, link.bytes());
      }
   }

   /**
    * A gift to another player in the place: an item of the gift shop, paid by the giver, or an
    * amount (item -1) of a currency. The item's pair animation goes to the place (58); an amount
    * shows as the two players' value changes (-33).
    */
   private void give(GameServer.Session session, int targetId, short id, byte currency) throws IOException {
      Account account = session.account;
      GameServer.Session target = this.server.sessionOf(targetId);
      Catalogue.Item item = Catalogue.find(id);
      int cost = id == -1 ? GIFT_AMOUNTS[currency == 2 ? 1 : 0] : item == null ? 0 : price(item, currency);
      String refusal = null;
      if (target == null || !this.region.others(session).contains(target)) {
         refusal = "Ng\u01b0\u1eddi ch\u01a1i kh\u00f4ng c\u00f2n \u1edf \u0111\u00e2y";
      } else if (cost <= 0) {
         refusal = "Kh\u00f4ng t\u1eb7ng \u0111\u01b0\u1ee3c v\u1eadt ph\u1ea9m n\u00e0y";
      } else if (balance(account, currency) < cost) {
         refusal = "Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n \u0111\u1ec3 t\u1eb7ng";
      }
      Reply out = new Reply();
      if (refusal != null) {
         out.writeInt(account.id);
         out.writeInt(targetId);
         out.writeShort(-1);
         out.writeUTF(refusal);
         out.writeInt(0);
         out.writeByte(0);
         session.send((byte) 58, out.bytes());
         return;
      }
      pay(account, currency, cost);
      if (id == -1) {
         pay(target.account, currency, -cost);
         session.send((byte) -33, change(-cost, currency));
         target.send((byte) -33, change(cost, currency));
         return;
      }
      if (target.account.item(id) == null) {
         target.account.items.addElement(new short[] {id, 0, 0});
      }
      target.account.toggle(target.account.item(id));
      out.writeInt(account.id);
      out.writeInt(targetId);
      out.writeShort(id);
      out.writeInt(balance(account, currency));
      out.writeByte(currency);
      this.region.sendToPlace(session, (byte) 58, out.bytes());
   }

   /** The bag (-47): the items kept and not worn. */
   static byte[] bag(Account account) throws IOException {
      Vector kept = account.items(false);
      Reply out = new Reply();
      out.writeShort(kept.size());
      for (int i = 0; i < kept.size(); ++i) {
         short[] item = (short[]) kept.elementAt(i);
         out.writeShort(item[0]);
         out.writeByte(item[1]);
         out.writeUTF("");
      }
      return out.bytes();
   }

   /** A player's stats (-22), as the login sends them. */
   static byte[] stats(Account account) throws IOException {
      Reply out = new Reply();
      out.writeInt(account.id);
      out.writeByte(account.speed);
      out.writeByte(account.power);
      out.write(account.attributes);
      return out.bytes();
   }

   private static byte[] change(int amount, byte currency) throws IOException {
      Reply out = new Reply();
      out.writeInt(amount);
      out.writeByte(currency);
      return out.bytes();
   }

   private static byte[] look(int owner, short id) throws IOException {
      Reply out = new Reply();
      out.writeInt(owner);
      out.writeShort(id);
      return out.bytes();
   }
}
