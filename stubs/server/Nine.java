/*
 * Part of the stand-in game server (see GameServer, Tables): the 9-card game's play at a table.
 * Nine cards each (20), the starter's tenth drawn for it (63); in turn a player draws from the deck
 * (63, to that player only) or takes the last card thrown with cards of the hand (64), may lay
 * down three or more (65), and throws one (21), which passes the turn. Sets and runs are not
 * checked: the plainest rule the replies need is that the game ends when a hand is empty or the
 * deck is, and the player with the fewest cards in hand wins the others' stakes (52, then 70).
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

final class Nine {
   static final int HAND = 9;

   private Nine() {
   }

   /** The deal: nine cards to each seated player, the rest the deck; the starter draws its tenth. */
   static void deal(Tables.Table table, byte[] deck, int starter) throws IOException {
      table.deck.removeAllElements();
      int dealt = 0;
      for (int i = 0; i < table.seats; ++i) {
         table.hands[i] = new Vector();
         table.piles[i] = new Vector();
         for (int c = 0; table.players[i] != null && c < HAND; ++c) {
            table.hands[i].addElement(new Byte(deck[dealt++]));
         }
      }
      for (int i = dealt; i < deck.length; ++i) {
         table.deck.addElement(new Byte(deck[i]));
      }
      table.turn = starter;
      table.lastThrower = -1;
      table.drawn = false;
      table.playing = true;
      for (int i = 0; i < table.seats; ++i) {
         if (table.players[i] != null) {
            Reply out = Tables.header(table);
            out.writeByte(starter);
            for (int c = 0; c < HAND; ++c) {
               out.writeByte(((Byte) table.hands[i].elementAt(c)).byteValue());
            }
            // the deck once the starter has drawn its tenth (63 below), which the starter's client
            // counts off itself
            out.writeInt(table.deck.size() - (i == starter ? 0 : 1));
            out.writeInt(Tables.TURN_SECONDS);
            table.players[i].send((byte) 20, out.bytes());
         }
      }
      draw(table, starter);
   }

   /** A card from the deck, to the player in turn who has not drawn yet, and to that player only. */
   static void draw(Tables.Table table, int seat) throws IOException {
      if (!table.playing || seat != table.turn || table.drawn || table.deck.size() == 0) {
         return;
      }
      Byte card = (Byte) table.deck.elementAt(0);
      table.deck.removeElementAt(0);
      table.hands[seat].addElement(card);
      table.drawn = true;
      Reply out = Tables.header(table);
      out.writeByte(card.byteValue());
      table.players[seat].send((byte) 63, out.bytes());
   }

   /** The last card thrown, taken with cards of the hand (the bytes before it), instead of a draw. */
   static void take(Tables.Table table, int seat, DataInputStream in) throws IOException {
      byte[] bytes = new byte[in.available()];
      in.readFully(bytes);
      if (!table.playing || seat != table.turn || table.drawn || table.lastThrower == -1 || bytes.length == 0) {
         return;
      }
      Vector pile = table.piles[table.lastThrower];
      Byte card = new Byte(bytes[bytes.length - 1]);
      if (pile.size() == 0 || !pile.lastElement().equals(card)) {
         return;
      }
      pile.removeElementAt(pile.size() - 1);
      table.hands[seat].addElement(card);
      table.drawn = true;
      Reply out = Tables.header(table);
      out.writeInt(table.players[seat].account.id);
      out.writeBoolean(true);
      out.writeByte(table.lastThrower);
      out.writeByte(card.byteValue());
      table.send(null, (byte) 64, out.bytes());
   }

   /** Cards of the hand laid down (-1 between groups), shown to the table. */
   static void lay(Tables.Table table, int seat, DataInputStream in) throws IOException {
      byte[] bytes = new byte[in.available()];
      in.readFully(bytes);
      if (!table.playing || seat != table.turn || !table.drawn) {
         return;
      }
      Reply out = Tables.header(table);
      out.writeInt(table.players[seat].account.id);
      out.writeBoolean(true);
      out.writeBoolean(false);
      out.write(new byte[16]);
      for (int i = 0; i < bytes.length; ++i) {
         if (bytes[i] != -1 && table.hands[seat].removeElement(new Byte(bytes[i]))) {
            out.writeByte(bytes[i]);
         }
      }
      table.send(null, (byte) 65, out.bytes());
   }

   /** A card thrown after the draw: on the thrower's pile, and the turn passes; the end is checked. */
   static void discard(Tables.Table table, int seat, byte card) throws IOException {
      if (!table.playing || seat != table.turn || !table.drawn || !table.hands[seat].removeElement(new Byte(card))) {
         return;
      }
      table.piles[seat].addElement(new Byte(card));
      table.lastThrower = seat;
      table.turn = table.next(seat);
      table.drawn = false;
      Reply out = Tables.header(table);
      out.writeInt(table.players[seat].account.id);
      out.writeInt(table.players[table.turn].account.id);
      out.writeByte(card);
      out.writeByte(table.deck.size());
      table.send(null, (byte) 21, out.bytes());
      if (table.hands[seat].size() == 0 || table.deck.size() == 0) {
         end(table);
      }
   }

   /** The end: the fewest cards in hand wins the others' stakes (52), then the game is over (70). */
   private static void end(Tables.Table table) throws IOException {
      int winner = -1;
      for (int i = 0; i < table.seats; ++i) {
         if (table.players[i] != null && (winner == -1 || table.hands[i].size() < table.hands[winner].size())) {
            winner = i;
         }
      }
      Tables.settle(table, winner);
      Reply over = Tables.header(table);
      over.writeInt(0);
      table.send(null, (byte) 70, over.bytes());
      table.playing = false;
      Tables.unready(table);
   }
}
