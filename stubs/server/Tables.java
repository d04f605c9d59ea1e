/*
 * Part of the stand-in game server (see GameServer): the card tables of the game hub (stage 3),
 * kept while the server runs, and the hub's ranking (-7). Four games are played: the 13-card game,
 * the 9-card game (Nine), the two-seat board game (Board) and the five-seat dice game (Dice). Each
 * game has its rooms (6) and tables (7): sitting down (8, 12 to the others), ready
 * (16), the owner's start (20) with a deal shuffled from the server's seed, the owner's stake (19)
 * and kick (11), an invitation by name (18), chat (9), and leaving (15, 14 to the others). In the
 * 13-card game each player's deal (20) is acknowledged (53), plays (21) and passes (49) go round in
 * turn, and the first to empty the hand wins (54) the others' stakes (52).
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

final class Tables {
   /** Rooms, tables in a room, seats at a card table, a table's first stake and a turn's seconds. */
   static final int ROOMS = 3;
   static final int TABLES = 4;
   static final int SEATS = 4;
   /** The most seats a table has: the five-seat game's. */
   static final int MOST_SEATS = 5;
   static final int STAKE = 100;
   static final int TURN_SECONDS = 30;
   /** The games, by their sub-codes: the 13-card game, the 9-card game, the two-seat board game, the dice. */
   static final byte THIRTEEN = 3;
   static final byte NINE = 7;
   static final byte BOARD = 21;
   static final byte DICE = 22;
   static final byte[] GAMES = {THIRTEEN, NINE, BOARD, DICE};
   static final int[] GAME_SEATS = {4, 4, 2, 5};
   /** The three of spades (rank 2, suit 0: id rank * 4 + suit), whose holder leads. */
   static final byte THREE_OF_SPADES = 8;

   private final GameServer server;
   private final Random random;
   /** The tables of each game, in the order of GAMES. */
   private final Table[][][] tables = new Table[GAMES.length][ROOMS][TABLES];

   Tables(GameServer server, long seed) {
      this.server = server;
      this.random = new Random(seed);
      for (int g = 0; g < GAMES.length; ++g) {
         for (int r = 0; r < ROOMS; ++r) {
            for (int t = 0; t < TABLES; ++t) {
               this.tables[g][r][t] = new Table(GAMES[g], GAME_SEATS[g], r + 1, t + 1);
            }
         }
      }
   }

   /** Handles a request of the tables; false when the type is not one of them. */
   boolean handle(GameServer.Session session, byte type, DataInputStream in) throws IOException {
      Account account = session.account;
      // the hub asks for its ranking (-7) at the region's stage too (its way back from the rooms)
      if (account == null || account.stage != 3 && type != -7) {
         return false;
      }
      Reply out = new Reply();
      switch (type) {
         case 61: {
            // the game asked for, whose tables the lists show; an unknown one, the 13-card game
            account.game = THIRTEEN;
            byte game = in.readByte();
            for (int g = 0; g < GAMES.length; ++g) {
               if (GAMES[g] == game) {
                  account.game = game;
               }
            }
            session.send(type, new byte[] {account.game});
            return true;
         }
         case -7: {
            // the hub's ranking: the players by their money, the richest first
            in.readByte();
            Vector ranked = new Vector();
            synchronized (this.server.accounts) {
               for (Enumeration e = this.server.accounts.elements(); e.hasMoreElements();) {
                  Account other = (Account) e.nextElement();
                  int at = 0;
                  while (at < ranked.size() && ((Account) ranked.elementAt(at)).money >= other.money) {
                     ++at;
                  }
                  ranked.insertElementAt(other, at);
               }
            }
            StringBuffer text = new StringBuffer();
            for (int i = 0; i < ranked.size(); ++i) {
               Account other = (Account) ranked.elementAt(i);
               text.append(i + 1).append(". ").append(other.name).append(": ").append(other.money).append(" xu\n");
            }
            out.writeUTF("X\u1ebfp h\u1ea1ng");
            out.writeUTF(text.toString());
            session.send(type, out.bytes());
            return true;
         }
         case 6:
            for (int r = 0; r < ROOMS; ++r) {
               out.writeByte(r + 1);
               int players = 0;
               for (int t = 0; t < TABLES; ++t) {
                  players += tablesOf(account)[r][t].seated();
               }
               out.writeByte(players);
               out.writeByte(0);
               out.writeByte(0);
            }
            session.send(type, out.bytes());
            return true;
         case 7: {
            int room = in.readByte();
            if (room < 1 || room > ROOMS) {
               return true;
            }
            out.writeByte(room);
            for (int t = 0; t < TABLES; ++t) {
               Table table = tablesOf(account)[room - 1][t];
               out.writeByte(table.number);
               out.writeByte(table.seats << 4 | table.seated()); // seats, and those taken
               out.writeByte(table.playing ? 2 : 0);
               out.writeInt(table.stake);
            }
            session.send(type, out.bytes());
            return true;
         }
         case 8:
            sit(session, in.readByte(), in.readByte());
            return true;
         default:
            break;
      }
      // the rest are of the table the player sits at, whose room and table come first
      if (type != 9 && type != 11 && type != 15 && type != 16 && type != 18 && type != 19 && type != 20 && type != 21
            && type != 49 && type != 53 && type != 56 && type != 63 && type != 64 && type != 65) {
         return false;
      }
      Table table = account.table;
      if (table == null || in.readByte() != table.room || in.readByte() != table.number) {
         return true;
      }
      int seat = table.seatOf(account);
      switch (type) {
         case 9: {
            Reply chat = header(table);
            chat.writeInt(account.id);
            chat.writeUTF(in.readUTF());
            table.send(null, type, chat.bytes());
            return true;
         }
         case 16:
            table.ready[seat] = in.readBoolean();
            out.writeInt(account.id);
            out.writeBoolean(table.ready[seat]);
            table.send(null, type, out.bytes());
            return true;
         case 20:
            start(session, table);
            return true;
         case 53:
         case 56:
            return true; // the deal received; the seat count, which stays four
         case 19: {
            // the owner's stake, for the games to come: the ready flags are cleared
            int stake = in.readInt();
            if (account.id == table.owner && !table.playing && stake > 0) {
               table.stake = stake;
               unready(table);
            }
            return true;
         }
         case 11: {
            // the owner sends a player away: all are told, and the seat is freed
            int id = in.readInt();
            if (account.id == table.owner && !table.playing && id != account.id) {
               for (int i = 0; i < table.seats; ++i) {
                  if (table.players[i] != null && table.players[i].account.id == id) {
                     Reply kicked = header(table);
                     kicked.writeInt(id);
                     table.send(null, type, kicked.bytes());
                     table.players[i].account.table = null;
                     table.players[i] = null;
                  }
               }
            }
            return true;
         }
         case 18: {
            // an invitation to the table, to the player of that name if logged in
            String name = in.readUTF();
            Account invited = this.server.named(name);
            GameServer.Session other = invited == null ? null : this.server.sessionOf(invited.id);
            if (other != null) {
               other.message(account.name + " m\u1eddi b\u1ea1n v\u00e0o b\u00e0n " + table.number + ", ph\u00f2ng " + table.room);
            }
            return true;
         }
         case 21:
            if (table.game == NINE) {
               Nine.discard(table, seat, in.readByte());
            } else if (table.game == DICE) {
               Dice.bet(table, seat, in);
            } else {
               play(session, table, seat, in);
            }
            return true;
         case 63:
            Nine.draw(table, seat);
            return true;
         case 64:
            if (table.game == BOARD) {
               Board.move(table, seat, in);
            } else {
               Nine.take(table, seat, in);
            }
            return true;
         case 65:
            Nine.lay(table, seat, in);
            return true;
         case 49:
            if (table.game == DICE) {
               Dice.roll(table, seat, this.random);
            } else {
               pass(table, seat);
            }
            return true;
         default: // 15
            leave(session);
            return true;
      }
   }

   /** The tables of the game the player chose. */
   private Table[][] tablesOf(Account account) {
      for (int g = 0; g < GAMES.length; ++g) {
         if (GAMES[g] == account.game) {
            return this.tables[g];
         }
      }
      return this.tables[0];
   }

   /** Sitting down at the first free seat: the table to the player (8), the player to the others (12). */
   private void sit(GameServer.Session session, int room, int number) throws IOException {
      Account account = session.account;
      if (room < 1 || room > ROOMS || number < 1 || number > TABLES) {
         return;
      }
      leave(session);
      Table table = tablesOf(account)[room - 1][number - 1];
      int seat = table.free();
      if (seat == -1 || table.playing) {
         session.message("B\u00e0n \u0111\u00e3 \u0111\u1ea7y");
         return;
      }
      table.players[seat] = session;
      table.ready[seat] = false;
      if (table.owner == 0) {
         table.owner = account.id;
      }
      account.table = table;
      Reply out = header(table);
      out.writeInt(table.owner);
      out.writeInt(table.stake);
      for (int i = 0; i < table.seats; ++i) {
         GameServer.Session other = table.players[i];
         out.writeInt(other == null ? -1 : other.account.id);
         if (other != null) {
            writePlayer(other.account, out);
            out.writeBoolean(table.ready[i]);
            out.writeShort(-1);
         }
      }
      session.send((byte) 8, out.bytes());
      Reply joined = new Reply();
      joined.writeByte(seat);
      joined.writeInt(account.id);
      writePlayer(account, joined);
      joined.writeShort(-1);
      table.send(session, (byte) 12, joined.bytes());
   }

   /** A seated player as 8 and 12 have it: name, money, no items, experience. */
   private static void writePlayer(Account account, Reply out) throws IOException {
      out.writeUTF(account.name);
      out.writeInt(account.money);
      out.writeByte(0);
      out.writeInt(0);
   }

   /** The owner's start: with every other player ready (one at least), a shuffled deal to each. */
   private void start(GameServer.Session session, Table table) throws IOException {
      boolean ready = table.seated() > 1;
      for (int i = 0; i < table.seats; ++i) {
         ready &= table.players[i] == null || table.players[i] == session || table.ready[i];
      }
      if (session.account.id != table.owner || table.playing || !ready) {
         return;
      }
      byte[] deck = new byte[52];
      for (int i = 0; i < deck.length; ++i) {
         deck[i] = (byte) i;
      }
      for (int i = deck.length - 1; i > 0; --i) {
         int j = this.random.nextInt(i + 1);
         byte card = deck[i];
         deck[i] = deck[j];
         deck[j] = card;
      }
      if (table.game == NINE) {
         Nine.deal(table, deck, table.seatOf(session.account));
         return;
      } else if (table.game == BOARD) {
         Board.start(table, table.seatOf(session.account));
         return;
      } else if (table.game == DICE) {
         Dice.start(table, table.seatOf(session.account));
         return;
      }
      int lead = -1;
      for (int i = 0, dealt = 0; i < table.seats; ++i) {
         table.hands[i] = new Vector();
         if (table.players[i] != null) {
            for (int c = 0; c < 13; ++c) {
               byte card = deck[dealt++];
               table.hands[i].addElement(new Byte(card));
               if (card == THREE_OF_SPADES) {
                  lead = i;
               }
            }
         }
      }
      // the holder of the three of spades leads; where it lies undealt, the owner
      table.turn = lead != -1 ? lead : table.seatOf(session.account);
      table.lastPlayed = table.turn;
      table.playing = true;
      for (int i = 0; i < table.seats; ++i) {
         if (table.players[i] != null) {
            Reply out = header(table);
            out.writeByte(table.turn);
            for (int c = 0; c < 13; ++c) {
               out.writeByte(((Byte) table.hands[i].elementAt(c)).byteValue());
            }
            out.writeInt(TURN_SECONDS);
            table.players[i].send((byte) 20, out.bytes());
         }
      }
   }

   /**
    * A play: in turn, of cards in the player's hand, sent on to the table with the next player
    * (21). Whether the cards beat the last play is not checked: the plainest rule the replies need
    * is that the first to empty the hand wins (54), which ends the game.
    */
   private void play(GameServer.Session session, Table table, int seat, DataInputStream in) throws IOException {
      byte[] cards = new byte[in.readByte()];
      in.readFully(cards);
      if (!table.playing || seat != table.turn || cards.length == 0) {
         return;
      }
      for (int i = 0; i < cards.length; ++i) {
         if (!table.hands[seat].contains(new Byte(cards[i]))) {
            session.message("B\u00e0i kh\u00f4ng c\u00f3 trong tay");
            return;
         }
      }
      for (int i = 0; i < cards.length; ++i) {
         table.hands[seat].removeElement(new Byte(cards[i]));
      }
      table.lastPlayed = seat;
      table.turn = table.next(seat);
      Reply out = header(table);
      out.writeInt(table.players[table.turn].account.id);
      out.writeByte(cards.length);
      out.write(cards);
      out.writeInt(TURN_SECONDS);
      table.send(null, (byte) 21, out.bytes());
      if (table.hands[seat].size() == 0) {
         settle(table, seat);
         Reply won = header(table);
         won.writeUTF(session.account.name + " th\u1eafng");
         table.send(null, (byte) 54, won.bytes());
         table.playing = false;
         unready(table);
      }
   }

   /** A pass: the turn moves on; back at the last to play, the middle is cleared for a new lead (49). */
   private void pass(Table table, int seat) throws IOException {
      if (!table.playing || seat != table.turn) {
         return;
      }
      table.turn = table.next(seat);
      Reply out = header(table);
      out.writeInt(table.players[seat].account.id);
      out.writeInt(table.players[table.turn].account.id);
      out.writeBoolean(table.turn == table.lastPlayed);
      table.send(null, (byte) 49, out.bytes());
   }

   /** Leaving the table sat at (15, or the connection gone): the others get 14 with the owner. */
   void leave(GameServer.Session session) throws IOException {
      Table table = session.account == null ? null : session.account.table;
      if (table == null) {
         return;
      }
      int seat = table.seatOf(session.account);
      table.players[seat] = null;
      session.account.table = null;
      if (table.seated() == 0) {
         table.owner = 0;
         table.playing = false;
         return;
      }
      if (table.owner == session.account.id) {
         table.owner = table.players[table.next(seat)].account.id;
      }
      Reply out = new Reply();
      out.writeInt(session.account.id);
      out.writeInt(table.owner);
      table.send(null, (byte) 14, out.bytes());
   }

   /** A game's end for a winner's seat: the winner takes the stake of each of the others (52). */
   static void settle(Table table, int winner) throws IOException {
      for (int i = 0; i < table.seats; ++i) {
         if (table.players[i] != null) {
            Account player = table.players[i].account;
            int delta = i == winner ? table.stake * (table.seated() - 1) : -table.stake;
            player.money += delta;
            Reply money = header(table);
            money.writeInt(player.id);
            money.writeInt(delta);
            money.writeUTF(player.name + (delta > 0 ? " +" : " ") + delta);
            table.send(null, (byte) 52, money.bytes());
         }
      }
   }

   /**
    * The ready flags cleared, for a new stake or after a game, and the players told so with the
    * stake (19), on which they clear their own.
    */
   static void unready(Table table) throws IOException {
      Arrays.fill(table.ready, false);
      Reply reset = header(table);
      reset.writeInt(table.stake);
      table.send(null, (byte) 19, reset.bytes());
   }

   /** A reply that starts with the table's room and number, as every message of a table does. */
   static Reply header(Table table) throws IOException {
      Reply out = new Reply();
      out.writeByte(table.room);
      out.writeByte(table.number);
      return out;
   }

   /** A table: its game, room and number, its seats (sessions, null free), ready flags, owner, game. */
   static final class Table {
      final byte game;
      final int seats;
      final int room;
      final int number;
      final GameServer.Session[] players = new GameServer.Session[MOST_SEATS];
      final boolean[] ready = new boolean[MOST_SEATS];
      final Vector[] hands = new Vector[MOST_SEATS];
      int owner;
      int stake = STAKE;
      boolean playing;
      int turn;
      int lastPlayed;

      /** The 9-card game's: the deck left, each seat's thrown pile, the last to throw, drawn this turn. */
      final Vector deck = new Vector();
      final Vector[] piles = new Vector[MOST_SEATS];
      int lastThrower = -1;
      boolean drawn;

      /** The board game's cells (0 empty, seat + 1 a piece), and the dice game's chips by seat and field. */
      final byte[] cells = new byte[64];
      final int[][] chips = new int[MOST_SEATS][6];

      Table(byte game, int seats, int room, int number) {
         this.game = game;
         this.seats = seats;
         this.room = room;
         this.number = number;
      }

      int seated() {
         int seated = 0;
         for (int i = 0; i < this.seats; ++i) {
            seated += this.players[i] != null ? 1 : 0;
         }
         return seated;
      }

      int free() {
         for (int i = 0; i < this.seats; ++i) {
            if (this.players[i] == null) {
               return i;
            }
         }
         return -1;
      }

      int seatOf(Account account) {
         for (int i = 0; i < this.seats; ++i) {
            if (this.players[i] != null && this.players[i].account == account) {
               return i;
            }
         }
         return -1;
      }

      /** The next seat taken after seat. */
      int next(int seat) {
         for (int i = 1; i <= this.seats; ++i) {
            if (this.players[(seat + i) % this.seats] != null) {
               return (seat + i) % this.seats;
            }
         }
         return seat;
      }

      /**
       * A message to every player at the table but one (null: every player). A player whose
       * connection is gone is left to its own session, which takes it from the table: its write's
       * failure would otherwise end the session of the player whose request is being answered.
       */
      void send(GameServer.Session except, byte type, byte[] payload) {
         for (int i = 0; i < this.seats; ++i) {
            if (this.players[i] != null && this.players[i] != except) {
               try {
                  this.players[i].send(type, payload);
               } catch (IOException e) {
                  // gone: its session leaves the table
               }
            }
         }
      }
   }
}
