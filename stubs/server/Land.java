/*
 * Part of the stand-in game server (see GameServer): each farm's land, kept while the server runs:
 * its tiles in the farm's catalogue (56), one worked at a time with its countdown (91), the
 * friends' help that halves what is left (91 with -1), the countdown bought off with gems (93),
 * and what it yields collected into the storage (92).
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;

final class Land {
   /** The land tiles: ids, names, what each yields (an item of the farm's catalogue), farm minutes to work it. */
   static final short[] TILES = {1};
   static final String[] NAMES = {"\u0110\u1ea5t kho b\u00e1u"};
   static final short[] YIELDS = {Stall.BAG};
   static final short[] MINUTES = {3};
   /** The gems that end a countdown at once. */
   static final int HURRY_PRICE = 2;

   private Land() {
   }

   /** 56's land tiles: id, name, the item it yields, its minutes. */
   static void writeTiles(Reply out) throws IOException {
      out.writeByte(TILES.length);
      for (int i = 0; i < TILES.length; ++i) {
         out.writeShort(TILES[i]);
         out.writeUTF(NAMES[i]);
         out.writeShort(YIELDS[i]);
         out.writeShort(MINUTES[i]);
      }
   }

   /** The snapshot's end (61): the tile in work (0 none) and its minutes left, rounded up. */
   static void write(Account account, Reply out) throws IOException {
      out.writeShort(account.landTile);
      out.writeShort((int) ((left(account) + 59999) / 60000));
   }

   /** What is left of the tile's countdown, in milliseconds of the client's clock. */
   private static long left(Account account) {
      return account.landTile == 0 ? 0 : Math.max(0, account.landReadyAt - System.currentTimeMillis());
   }

   /** Handles a request of the land; false when the type is not one of them. */
   static boolean handle(GameServer.Session session, byte type, DataInputStream in) throws IOException {
      Account account = session.account;
      Reply out = new Reply();
      switch (type) {
         case 91: {
            // a tile set to work (its id), or the friends asked to help with the one in work (-1)
            int id = in.readShort();
            int tile = -1;
            for (int i = 0; i < TILES.length; ++i) {
               if (TILES[i] == (id == -1 ? account.landTile : id)) {
                  tile = i;
               }
            }
            if (tile == -1 || id != -1 && account.landTile != 0) {
               session.message("Kh\u00f4ng l\u00e0m \u0111\u01b0\u1ee3c \u0111\u1ea5t n\u00e0y");
               return true;
            }
            long now = System.currentTimeMillis();
            account.landTile = TILES[tile];
            account.landReadyAt = id == -1 ? now + left(account) / 2 : now + MINUTES[tile] * 60000L;
            out.writeShort(account.landTile);
            out.writeShort((int) ((left(account) + 59999) / 60000));
            session.send(type, out.bytes());
            return true;
         }
         case 93:
            // the countdown bought off: the price asked (phase 0), then paid in gems
            if (account.landTile == 0 || left(account) == 0) {
               session.message("Kh\u00f4ng c\u00f3 \u0111\u1ea5t \u0111ang l\u00e0m");
            } else if (in.readByte() == 0) {
               Farm.question(session, type, "Xong ngay v\u1edbi gi\u00e1 " + HURRY_PRICE + " ng\u1ecdc?");
            } else if (!Farm.pay(account, 1, HURRY_PRICE)) {
               session.message("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
            } else {
               account.landReadyAt = System.currentTimeMillis();
               out.writeByte(1);
               out.writeInt(HURRY_PRICE);
               session.send(type, out.bytes());
            }
            return true;
         case 92:
            // the yield collected, once the countdown is over
            if (account.landTile == 0 || left(account) > 0) {
               session.message("\u0110\u1ea5t ch\u01b0a xong");
               return true;
            }
            account.landTile = 0;
            account.bags++; // its yield, a money bag, into the storage
            session.send(type, out.bytes());
            return true;
         default:
            return false;
      }
   }
}
