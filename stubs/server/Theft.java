/*
 * Part of the stand-in game server (see GameServer): stealing from the others' farms, kept while
 * the server runs: the thief's status (95), the next farm offered and paid for (96), which the
 * client visits as a guest, its ripe plots stolen from (66 on that farm), the thefts suffered (98),
 * and the friends visiting a farm told to leave when its owner comes home (67).
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

final class Theft {
   /** A visit's price in gold, the crops a theft takes from a ripe plot, farm minutes between visits. */
   static final short VISIT_PRICE = 20;
   static final short TAKEN = 2;
   static final int WAIT_MINUTES = 0;

   private Theft() {
   }

   /** Handles a request of stealing; false when the type is not one of them. */
   static boolean handle(GameServer server, GameServer.Session session, byte type, DataInputStream in) throws IOException {
      Account account = session.account;
      Reply out = new Reply();
      switch (type) {
         case 95:
            // the status: no protection, no wait, points stolen and lost today, factor 1, a title
            out.writeInt(0);
            out.writeInt(WAIT_MINUTES);
            out.writeInt(account.stolen);
            out.writeInt(account.lost);
            out.writeInt(1);
            out.writeUTF(account.stolen > 0 ? "K\u1ebb tr\u1ed9m" : "L\u01b0\u01a1ng thi\u1ec7n");
            session.send(type, out.bytes());
            return true;
         case 96: {
            // the next farm, after the last one offered: its price asked (0), then visited (1)
            int phase = in.readByte();
            Account owner = phase == 0 ? next(server, account) : server.find(account.offered);
            if (owner == null) {
               out.writeByte(1);
               out.writeBoolean(false);
               out.writeUTF("Kh\u00f4ng c\u00f3 n\u00f4ng tr\u1ea1i n\u00e0o \u0111\u1ec3 tr\u1ed9m");
            } else if (phase == 0) {
               account.offered = owner.id;
               out.writeByte(0);
               out.writeUTF("V\u00e0o n\u00f4ng tr\u1ea1i c\u1ee7a " + owner.name + " v\u1edbi gi\u00e1 " + VISIT_PRICE + " v\u00e0ng?");
            } else if (!Farm.pay(account, 0, VISIT_PRICE)) {
               out.writeByte(1);
               out.writeBoolean(false);
               out.writeUTF("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
            } else {
               account.visiting = owner.id;
               out.writeByte(1);
               out.writeBoolean(true);
               out.writeShort(VISIT_PRICE);
               out.writeUTF(owner.name);
               out.write(Farm.snapshot(owner));
            }
            session.send(type, out.bytes());
            return true;
         }
         case 98:
            session.message("B\u1ecb tr\u1ed9m " + account.lost + " l\u1ea7n h\u00f4m nay");
            return true;
         default:
            return false;
      }
   }

   /** The owner come home: each friend visiting the farm is told to leave (67 with the farm's id). */
   static void chaseOut(GameServer server, Account owner) throws IOException {
      Reply out = new Reply();
      out.writeInt(owner.id);
      synchronized (server.accounts) {
         for (Enumeration e = server.accounts.elements(); e.hasMoreElements();) {
            Account other = (Account) e.nextElement();
            GameServer.Session visitor = server.sessionOf(other.id);
            if (other.friendVisited == owner.id && visitor != null) {
               visitor.send((byte) 67, out.bytes());
            }
         }
      }
   }

   /** The next farm to offer: the other players' farms in the order of their ids, after the last offered. */
   private static Account next(GameServer server, Account thief) {
      Account first = null;
      Account after = null;
      synchronized (server.accounts) {
         for (Enumeration e = server.accounts.elements(); e.hasMoreElements();) {
            Account other = (Account) e.nextElement();
            if (other == thief || other.plots == null) {
               continue;
            }
            if (first == null || other.id < first.id) {
               first = other;
            }
            if (other.id > thief.offered && (after == null || other.id < after.id)) {
               after = other;
            }
         }
      }
      return after != null ? after : first;
   }

   /**
    * A harvest on the farm being visited: a ripe plot loses TAKEN of its crops to the thief's
    * cargo (66 with the count); anything else is refused.
    */
   static void steal(GameServer server, GameServer.Session session, int world, int index) throws IOException {
      Account thief = session.account;
      Account owner = server.find(world);
      Farm.Plot plot = owner == null || thief.visiting != world || index < 0 || index >= owner.plots.length ? null : owner.plots[index];
      if (plot == null || !plot.ripe() || plot.stolen) {
         session.message("Kh\u00f4ng tr\u1ed9m \u0111\u01b0\u1ee3c \u00f4 n\u00e0y");
         return;
      }
      plot.stolen = true;
      thief.cargo()[Farm.seedIndex(plot.cropId)] += TAKEN;
      thief.stolen++;
      owner.lost++;
      Reply out = new Reply();
      out.writeByte(index);
      out.writeShort(TAKEN);
      session.send((byte) 66, out.bytes());
   }
}
