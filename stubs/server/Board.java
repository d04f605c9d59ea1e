/*
 * Part of the stand-in game server (see GameServer, Tables): the two-seat board game's play at a
 * table, on eight by eight cells. The start (20) and every move (64) send the board and whose turn
 * it is to both players; a move puts the mover's pieces on the empty cells it marked. Nothing
 * more is checked: the plainest rule the replies need is that the game ends when the board is
 * full, and the player with more pieces wins the other's stake (52, then 70).
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

final class Board {
   private Board() {
   }

   static void start(Tables.Table table, int first) throws IOException {
      Arrays.fill(table.cells, (byte) 0);
      table.turn = first;
      table.playing = true;
      send(table, (byte) 20);
   }

   /** The marked cells (row * 8 + column each) of the player in turn: its pieces where empty. */
   static void move(Tables.Table table, int seat, DataInputStream in) throws IOException {
      byte[] marked = new byte[in.available()];
      in.readFully(marked);
      if (!table.playing || seat != table.turn) {
         return;
      }
      for (int i = 0; i < marked.length; ++i) {
         if (marked[i] >= 0 && marked[i] < 64 && table.cells[marked[i]] == 0) {
            table.cells[marked[i]] = (byte) (seat + 1);
         }
      }
      table.turn = table.next(seat);
      send(table, (byte) 64);
      int[] pieces = new int[2];
      for (int i = 0; i < 64; ++i) {
         if (table.cells[i] == 0) {
            return;
         }
         ++pieces[table.cells[i] - 1];
      }
      int winner = pieces[0] >= pieces[1] ? 0 : 1;
      Tables.settle(table, winner);
      Reply over = Tables.header(table);
      over.writeInt(table.players[winner] == null ? 0 : table.players[winner].account.id);
      table.send(null, (byte) 70, over.bytes());
      table.playing = false;
      Tables.unready(table);
   }

   /** The board and whose turn (its seat), as the start (20) and a move's reply (64) have them. */
   private static void send(Tables.Table table, byte type) throws IOException {
      Reply out = Tables.header(table);
      out.writeByte(table.turn);
      out.write(table.cells);
      table.send(null, type, out.bytes());
   }
}
