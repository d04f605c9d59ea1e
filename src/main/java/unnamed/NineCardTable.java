package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The table of the 9-card game (sub-code 7, driven by PlayMessageHandler): the local hand along the
 * bottom, the deck in the middle, and beside each seat the cards it threw away and the cards it
 * took or laid down. 4 and 6 move along the hand, 2 raises a card and 8 lowers it, a tap does
 * either. On the local turn the left key draws from the deck (63), or takes the last card thrown
 * with the raised cards that it completes (64); once drawn it throws the one raised card away (21)
 * or lays three or more raised cards down as a set (65).
 */
public final class NineCardTable extends TableScreen {
   /** The table's one instance. */
   public static TableScreen instance;
   /** The local hand. */
   private static Vector hand = new Vector();
   /** Per seat: the cards thrown away, and the cards taken or laid down. */
   private static Vector[] thrown = new Vector[4];
   /**
    * Both arrays are indexed by the seat order 0..3 and hold four vectors once clearRows has run.
    */
   private static Vector[] laid = new Vector[4];
   /** Cards left in the deck, and the rounds of throwing played. */
   private static int deckCount;
   private static int round;
   /** The player whose turn it is (-1 none), and whether it has drawn or taken a card yet. */
   private static int turnId = -1;
   private static boolean drawn;
   /** The seat that threw the card last, -1 before the first throw. */
   private static int lastThrower = -1;
   /**
    * Seconds per turn, reused each time the clock restarts.
    */
   private static int turnTime;

   public static NineCardTable getInstance() {
      if (instance == null) {
         instance = new NineCardTable();
      }
      return (NineCardTable) instance;
   }

   private NineCardTable() {
      // Fills the rows at once, so tick and paint never meet null vectors.
      clearRows();
   }

   private static void clearRows() {
      for (int i = 0; i < 4; i++) {
         thrown[i] = new Vector();
         laid[i] = new Vector();
      }
      lastThrower = -1;
   }

   /** The deal: the seat that starts, the local hand, the cards left in the deck, seconds a turn. */
   public final void setupHand(byte seat, Vector cards, int deck, int time) {
      playing = true;
      clearRows();
      // The passed vector itself becomes the hand. The cards start at the screen centre and glide
      // out to their places.
      hand = cards;
      for (int i = 0; i < hand.size(); i++) {
         ((Card) hand.elementAt(i)).curX = GameCanvas.centerX;
         ((Card) hand.elementAt(i)).curY = GameCanvas.centerY;
      }
      this.focusIndex = 0;
      deckCount = deck;
      round = 0;
      turnTime = time;
      // A seat outside the seats list gives -1, meaning it is no one's turn.
      turnId = seatId(seat);
      // The one who starts holds a card more and throws first.
      drawn = true;
      TurnClock.getInstance().start(turnTime);
      layoutCards();
   }

   /** A player threw card away (-1 none) and nextId moves; deck is the count left in the deck. */
   public final void updateTurn(int playerId, int nextId, byte card, byte deck) {
      // Card -1 passes the turn without a throw, and the deck count is left as it was.
      if (card != -1) {
         int index = indexOfSeat(playerId);
         if (playerId == GameMidlet.player.playerId) {
            // The thrown card leaves the local hand only when the local player threw it.
            Card.removeIds(hand, new byte[] {card});
         }
         // A player with no seat index still passes the turn, but the card is not shown.
         if (index >= 0 && index < 4) {
            thrown[index].addElement(newCard(card));
            lastThrower = index;
         }
         deckCount = deck;
      }
      turnId = nextId;
      // The next player has to draw or take a card before throwing.
      drawn = false;
      TurnClock.getInstance().start(turnTime);
      layoutCards();
   }

   /** The points of a player's cards. */
   public final void updateScore(int playerId, int points) {
      showChat(playerId, String.valueOf(points));
   }

   /** Per seat, the cards in hand and the cards thrown away (-1 after the last). */
   public final void setBoard(int[] counts, int[][] cards) {
      // counts is not read here. cards must hold at least four rows.
      for (int i = 0; i < 4; i++) {
         thrown[i] = rowOf(cards[i]);
      }
      layoutCards();
   }

   /** The whole table again: turn seat, deck, rounds, the cards each seat took and laid down. */
   public final void applyState(byte seat, int deck, int rounds, int[][] taken, int[][] sets, int time) {
      turnId = seatId(seat);
      deckCount = deck;
      round = rounds;
      for (int i = 0; i < 4; i++) {
         // Each seat's taken cards come first, then its sets. The thrown rows are left as they
         // are.
         laid[i] = rowOf(taken[i]);
         Vector set = rowOf(sets[i]);
         for (int j = 0; j < set.size(); j++) {
            laid[i].addElement(set.elementAt(j));
         }
      }
      // The clock starts from time, but turnTime keeps its earlier value for later turns.
      TurnClock.getInstance().start(time);
      layoutCards();
   }

   /** The card the local player drew from the deck. */
   public final void addDrawnCard(byte card) {
      Card drawnCard = newCard(card);
      // The drawn card starts raised, so throwing it straight away needs only the move key.
      drawnCard.selected = true;
      hand.addElement(drawnCard);
      // This count is local until the next updateTurn with a card replaces it with the server's.
      deckCount--;
      drawn = true;
      layoutCards();
   }

   /** playerId took card, from the cards that seat threw when fromSeat is set. */
   public final void cardTaken(boolean fromSeat, byte seat, int playerId, byte card) {
      if (fromSeat && seat >= 0 && seat < 4) {
         // The taken card leaves the row of the seat that threw it.
         Card.removeIds(thrown[seat], new byte[] {card});
      }
      int index = indexOfSeat(playerId);
      if (playerId == GameMidlet.player.playerId) {
         hand.addElement(newCard(card));
         // A local take counts as drawing, so the next move throws a card or lays cards down.
         drawn = true;
      } else if (index >= 0 && index < 4) {
         laid[index].addElement(newCard(card));
      }
      layoutCards();
   }

   /** playerId laid down the cards of layout (sets apart by -1) when it has any. */
   public final void cardsLaidDown(boolean hasCards, int[] layout, boolean last, int playerId) {
      int index = indexOfSeat(playerId);
      if (!hasCards || index < 0 || index >= 4) {
         return;
      }
      Vector set = new Vector();
      for (int i = 0; i < layout.length; i++) {
         if (layout[i] != -1) {
            set.addElement(newCard((byte) layout[i]));
         }
      }
      for (int i = 0; i < set.size(); i++) {
         // A card taken earlier already lies beside the seat, or in the local hand.
         byte[] id = new byte[] {((Card) set.elementAt(i)).cardId};
         // For other players the empty id list leaves the local hand untouched.
         Card.removeIds(hand, playerId == GameMidlet.player.playerId ? id : new byte[0]);
         // The card is removed before it is added, so it lies beside the seat only once.
         Card.removeIds(laid[index], id);
         laid[index].addElement(set.elementAt(i));
      }
      layoutCards();
   }

   /** The turn passes to seat, or to nobody. */
   public final void setTurn(boolean hasTurn, byte seat) {
      turnId = hasTurn ? seatId(seat) : -1;
      drawn = false;
      TurnClock.getInstance().start(turnTime);
   }

   /** The rounds of throwing played so far. */
   public final void setRounds(byte rounds) {
      round = rounds;
   }

   /** The last round begins: playerId lays down first, and no one draws any more. */
   public final void beginRound(int playerId) {
      // playerId is used directly here, not mapped through seatId. Since drawn is set, the move
      // can only throw or lay down.
      turnId = playerId;
      drawn = true;
      TurnClock.getInstance().start(turnTime);
   }

   /** The game is over: its end is shown until the player closes the message. */
   public final void finishGame() {
      turnId = -1;
      TurnClock.getInstance().reset();
      showMessage(Strings.gameOverMessage);
   }

   private static int seatId(int seat) {
      return seat >= 0 && seat < seats.size() ? ((Avatar) seats.elementAt(seat)).playerId : -1;
   }

   private static Card newCard(byte id) {
      Card card = new Card(id);
      card.curX = GameCanvas.centerX;
      card.curY = GameCanvas.centerY;
      return card;
   }

   /** The cards of ids up to the first -1. */
   private static Vector rowOf(int[] ids) {
      Vector row = new Vector();
      // Stops at the first -1 or at the end of the array, e.g. {5, 9, -1, 3} gives two cards.
      for (int i = 0; i < ids.length && ids[i] != -1; i++) {
         row.addElement(newCard((byte) ids[i]));
      }
      return row;
   }

   private void layoutCards() {
      // The hand sits 40 * scale above the bottom slot, across the screen less both margins.
      Card.layoutRow(hand, GameCanvas.centerX, slots[2].y - 40 * Layout.scale - Card.height(), GameCanvas.screenWidth - 2 * Layout.margin);
      for (int i = 0; i < 4 && seats != null && i < seats.size(); i++) {
         Point slot = slots[seatOrder[i]];
         int x = (slot.x + GameCanvas.centerX) / 2;
         int y = (slot.y + GameCanvas.centerY) / 2 - Card.height() / 2;
         // The bottom seat's rows go just below the centre instead of halfway to its slot.
         if (seatOrder[i] == 2) {
            y = GameCanvas.centerY + Layout.margin;
         }
         // The thrown row sits a quarter card above y, and the taken or laid row a quarter card
         // below it.
         Card.layoutRow(thrown[i], x, y - Card.height() / 4, GameCanvas.screenWidth / 4);
         Card.layoutRow(laid[i], x, y + Card.height() / 4, GameCanvas.screenWidth / 3);
      }
   }

   private static boolean myTurn() {
      return playing && turnId == GameMidlet.player.playerId;
   }

   public final void tick() {
      super.tick();
      Card.stepAll(hand);
      for (int i = 0; i < 4; i++) {
         Card.stepAll(thrown[i]);
         Card.stepAll(laid[i]);
      }
      if (!playing) {
         updateButtons();
      } else {
         // Only the move command is offered, and only on the local turn. The right command is
         // always cleared while playing.
         this.leftCommand = myTurn() ? playButton : null;
         this.rightCommand = null;
      }
   }

   public final void handleInput() {
      if (playing) {
         this.focusIndex = Card.handleKeys(hand, this.focusIndex);
      }
      super.handleInput();
   }

   public final boolean onPointerPressed(int x, int y) {
      // A tap changes cards only while playing. Returns false when no card was hit.
      int index = playing ? Card.toggleAt(hand, x, y) : -1;
      if (index >= 0) {
         this.focusIndex = index;
      }
      return index >= 0;
   }

   /** 6 is the move of the local turn; 50 closes a finished game. */
   public final void handleCommand(int kind, int param) {
      // Outside the local turn, kind 6 falls through to the base handling.
      if (kind == 6 && myTurn()) {
         move();
         return;
      }
      if (kind == 50) {
         // Closing a game empties the hand and all rows before the base class handles 50.
         hand.removeAllElements();
         clearRows();
         turnId = -1;
      }
      super.handleCommand(kind, param);
   }

   private void move() {
      byte[] raised = Card.selectedIds(hand);
      PacketSender sender = PacketSender.getInstance();
      // Before drawing: no raised card draws from the deck. Raised cards take the last thrown
      // card, but only once someone has thrown.
      if (!drawn) {
         if (raised.length == 0) {
            sender.drawCard();
         } else if (lastThrower >= 0 && thrown[lastThrower].size() > 0) {
            int[] ids = new int[raised.length];
            for (int i = 0; i < raised.length; i++) {
               ids[i] = raised[i];
            }
            Vector last = thrown[lastThrower];
            // The last thrown card is the last element of that seat's row.
            sender.takeCard(ids, ((Card) last.elementAt(last.size() - 1)).cardId);
         }
      } else if (raised.length == 1) {
         sender.discardCard(raised[0]);
      } else if (raised.length >= 3) {
         // The hand padded to ten places; the raised cards make the one set sent.
         Card[] places = new Card[Math.max(10, hand.size())];
         for (int i = 0; i < places.length; i++) {
            places[i] = i < hand.size() ? (Card) hand.elementAt(i) : new Card();
            // State 1 marks a raised card. Blanks are never selected, so they get 0.
            places[i].state = (byte) (places[i].selected ? 1 : 0);
         }
         sender.layDownCards(places);
      }
   }

   public final void paint(Graphics g) {
      GameCanvas.menuRenderer.paintAll(g);
      paintScene(g);
      // Undoes any translation left by paintScene, so cards are drawn in screen coordinates.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      if (playing) {
         for (int i = 0; i < 4; i++) {
            Card.paintRow(g, thrown[i], -1);
            Card.paintRow(g, laid[i], -1);
         }
         Card deck = new Card();
         deck.curX = GameCanvas.centerX - Card.width() / 2;
         deck.curY = GameCanvas.centerY - Card.height() - Layout.margin;
         deck.paintBack(g);
         // Shows deck and rounds as e.g. "23 / 2".
         GameCanvas.smallFont.drawString(g, deckCount + " / " + round, GameCanvas.centerX, deck.curY + Card.height(), 2);
         Card.paintRow(g, hand, this.focusIndex);
         ThirteenCardTable.paintClock(g, turnId);
      }
      paintPlayers(g);
      super.paint(g);
   }
}
