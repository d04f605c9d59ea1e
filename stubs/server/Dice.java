/*
 * Part of the stand-in game server (see GameServer, Tables): the five-seat dice game's play at a
 * table. A round opens (100, 21 with -1, then 20 with the seat to throw); every player bets chips
 * on the six faces (21 with the bets added, answered to all with the seat's chips); the player in
 * turn throws three dice (49) from the server's seeded random (37). Each chip on a face pays a
 * stake unit for every die that shows it and loses one where none does (51 with the money of each
 * seat); the round closes a second later (100 with 0), after the dice are shown.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

final class Dice {
   /** What a chip wins or loses, and the wait before a round closes. */
   static final int CHIP = 10;
   static final long CLOSE_MILLIS = 1000;

   private Dice() {
   }

   static void start(Tables.Table table, int thrower) throws IOException {
      for (int i = 0; i < table.seats; ++i) {
         Arrays.fill(table.chips[i], 0);
      }
      table.turn = thrower;
      table.playing = true;
      Reply open = Tables.header(table);
      open.writeByte(1);
      table.send(null, (byte) 100, open.bytes());
      Reply clear = Tables.header(table);
      clear.writeByte(-1);
      table.send(null, (byte) 21, clear.bytes());
      Reply turn = Tables.header(table);
      turn.writeByte(thrower);
      table.send(null, (byte) 20, turn.bytes());
   }

   /** Chips added to the six faces by a player: that seat's chips, to everyone. */
   static void bet(Tables.Table table, int seat, DataInputStream in) throws IOException {
      if (!table.playing) {
         return;
      }
      Reply out = Tables.header(table);
      out.writeByte(seat);
      for (int f = 0; f < 6; ++f) {
         table.chips[seat][f] = Math.min(127, table.chips[seat][f] + in.readUnsignedByte());
         out.writeByte(table.chips[seat][f]);
      }
      table.send(null, (byte) 21, out.bytes());
   }

   /** The throw of the player in turn: the dice, the bets paid, and the round closed a second later. */
   static void roll(final Tables.Table table, int seat, Random random) throws IOException {
      if (!table.playing || seat != table.turn) {
         return;
      }
      byte[] dice = new byte[3];
      Reply shown = Tables.header(table);
      for (int i = 0; i < 3; ++i) {
         dice[i] = (byte) random.nextInt(6);
         shown.writeByte(dice[i]);
      }
      table.send(null, (byte) 37, shown.bytes());
      Reply money = Tables.header(table);
      for (int i = 0; i < table.seats; ++i) {
         if (table.players[i] != null) {
            for (int f = 0; f < 6; ++f) {
               int hits = 0;
               for (int d = 0; d < 3; ++d) {
                  hits += dice[d] == f ? 1 : 0;
               }
               table.players[i].account.money += table.chips[i][f] * CHIP * (hits > 0 ? hits : -1);
            }
         }
         money.writeInt(table.players[i] == null ? 0 : table.players[i].account.money);
      }
      table.send(null, (byte) 51, money.bytes());
      table.playing = false;
      Tables.unready(table);
      new Thread() {
         public void run() {
            try {
               Thread.sleep(CLOSE_MILLIS);
               Reply close = Tables.header(table);
               close.writeByte(0);
               table.send(null, (byte) 100, close.bytes());
            } catch (Exception e) {
               // the table's players are gone
            }
         }
      }.start();
   }
}
