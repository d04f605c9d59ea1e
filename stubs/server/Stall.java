/*
 * Part of the stand-in game server (see GameServer): each farm's stall, kept while the server
 * runs: built for gold with a countdown (84, then 83 when it runs out), upgraded for gems (86),
 * its sales counted over time and collected as money bags into the farm's storage (85), which the
 * warehouse sells (63); 87 describes it.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;

final class Stall {
   /** The money bag a sale brings: an item of the farm's catalogue not for sale, its price when sold. */
   static final short BAG = 140;
   static final String BAG_NAME = "T\u00fai ti\u1ec1n";
   static final int BAG_PRICE = 50;
   /** Building costs gold and takes minutes of the client's countdown; an upgrade costs gems. */
   static final int BUILD_PRICE = 300;
   static final short BUILD_MINUTES = 1;
   static final int UPGRADE_PRICE = 3;
   /** The stall's images by level (0 none), blank placeholders. */
   static final short[] IMAGES = {2010, 2011, 2012, 2013};
   /** A sale every SALE_MINUTES farm minutes once built, up to MAX_SALES waiting. */
   static final int SALE_MINUTES = 5;
   static final int MAX_SALES = 5;

   private Stall() {
   }

   /** Handles a request of the stall; false when the type is not one of them. */
   static boolean handle(GameServer.Session session, byte type, DataInputStream in) throws IOException {
      Account account = session.account;
      Reply out = new Reply();
      switch (type) {
         case 84:
            // building: the price asked (phase 0), then paid in gold; the countdown starts
            if (account.stallLevel > 0 || account.stallReadyAt != 0) {
               session.message("S\u1ea1p h\u00e0ng \u0111\u00e3 x\u00e2y");
            } else if (in.readByte() == 0) {
               Farm.question(session, type, "X\u00e2y s\u1ea1p h\u00e0ng v\u1edbi gi\u00e1 " + BUILD_PRICE + " v\u00e0ng?");
            } else if (!Farm.pay(account, 0, BUILD_PRICE)) {
               session.message("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
            } else {
               account.stallReadyAt = System.currentTimeMillis() + BUILD_MINUTES * 60000L;
               out.writeByte(1);
               out.writeInt(BUILD_PRICE);
               out.writeShort(BUILD_MINUTES);
               session.send(type, out.bytes());
            }
            return true;
         case 83: {
            // the countdown ran out: built once the time has passed
            boolean done = account.stallReadyAt != 0 && System.currentTimeMillis() >= account.stallReadyAt;
            out.writeBoolean(done);
            if (done) {
               account.stallReadyAt = 0;
               account.stallLevel++;
               account.stallSalesFrom = System.currentTimeMillis();
               out.writeShort(IMAGES[account.stallLevel]);
            }
            session.send(type, out.bytes());
            return true;
         }
         case 86:
            // an upgrade: the price asked (phase 0), then paid in gems
            if (account.stallLevel == 0 || account.stallLevel + 1 >= IMAGES.length) {
               session.message("S\u1ea1p h\u00e0ng kh\u00f4ng n\u00e2ng c\u1ea5p \u0111\u01b0\u1ee3c");
            } else if (in.readByte() == 0) {
               Farm.question(session, type, "N\u00e2ng c\u1ea5p s\u1ea1p h\u00e0ng v\u1edbi gi\u00e1 " + UPGRADE_PRICE + " ng\u1ecdc?");
            } else if (!Farm.pay(account, 1, UPGRADE_PRICE)) {
               session.message("Kh\u00f4ng \u0111\u1ee7 ti\u1ec1n");
            } else {
               account.stallLevel++;
               out.writeByte(1);
               out.writeInt(UPGRADE_PRICE);
               out.writeShort(IMAGES[account.stallLevel]);
               session.send(type, out.bytes());
            }
            return true;
         case 85: {
            // the sales collected: a money bag a sale for each level, into the storage
            int sales = sales(account);
            if (sales == 0) {
               session.message("S\u1ea1p h\u00e0ng ch\u01b0a b\u00e1n \u0111\u01b0\u1ee3c g\u00ec");
               return true;
            }
            account.bags += sales * account.stallLevel;
            account.stallSalesFrom = System.currentTimeMillis();
            out.writeShort(BAG);
            out.writeShort(sales * account.stallLevel);
            session.send(type, out.bytes());
            return true;
         }
         case 87:
            session.message("S\u1ea1p h\u00e0ng c\u1ea5p " + account.stallLevel + ": " + sales(account) + " l\u1ea7n b\u00e1n ch\u1edd thu");
            return true;
         default:
            return false;
      }
   }

   /** Sales waiting to be collected. */
   static int sales(Account account) {
      if (account.stallLevel == 0) {
         return 0;
      }
      return Math.min(MAX_SALES, (int) ((System.currentTimeMillis() - account.stallSalesFrom) / 1000 / SALE_MINUTES));
   }

   /** The snapshot's stall (61): level, image, the bag's icon, sales waiting, two unused, countdown. */
   static void write(Account account, Reply out) throws IOException {
      out.writeShort(account.stallLevel);
      out.writeShort(IMAGES[account.stallLevel]);
      out.writeShort(Catalogue.ITEMS[0].id);
      out.writeShort(sales(account));
      out.writeShort(0);
      out.writeShort(0);
      long left = account.stallReadyAt == 0 ? 0 : account.stallReadyAt - System.currentTimeMillis();
      out.writeShort((int) Math.max(0, (left + 59999) / 60000)); // rounded up
   }

   /** 55: blank placeholders of the stall's images. */
   static void writeImages(Reply out) throws IOException {
      for (int i = 1; i < IMAGES.length; ++i) {
         out.write(Catalogue.image(IMAGES[i], 48, 48));
      }
   }
}
