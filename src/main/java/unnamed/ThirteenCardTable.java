package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The table of the 13-card game (sub-code 3, driven by TableMessageHandler): the local hand along
 * the bottom, the cards played last in the middle, and the hands shown at the end beside their
 * seats. 4 and 6 move along the hand, 2 raises a card and 8 lowers it, a tap does either; on the
 * local player's turn the left key plays the raised cards (21) and the right key passes (49).
 */
public final class ThirteenCardTable extends TableScreen {
   private static ThirteenCardTable instance;
   /** The seats changed, so the cards shown beside them are placed again. */
   public boolean synced;
   /** Cards are still moving to their places. */
   public boolean animating;
   /** The local hand, sorted. */
   private static Vector hand = new Vector();
   /** The cards played last. */
   private static Vector played = new Vector();
   /** The cards each seat shows at the end of a game. */
   private static Vector[] shown = new Vector[5];
   /** The player whose turn it is; -1 for none. */
   private static int turnId = -1;
   /** Seconds of a turn. */
   private static int turnTime;
   private MenuItem passCommand;

   public static ThirteenCardTable getInstance() {
      if (instance == null) {
         instance = new ThirteenCardTable();
      }
      return instance;
   }

   private ThirteenCardTable() {
      this.passCommand = new MenuItem(Strings.skipLabel, 7);
   }

   /** Places the cards again after a deal, a play or a change of seats, and repaints. */
   public static void refresh() {
      getInstance().layoutCards();
      GameCanvas.refresh();
   }

   /** Clears the cards played last. */
   public static void clear() {
      played.removeAllElements();
   }

   /** A player's result at the end of a game: its place, the money won or lost and its money now. */
   public static void showScore(int playerId, byte place, int delta, int money) {
      Avatar seat = findSeat(playerId);
      if (seat == null) {
         return;
      }
      seat.setValue(money);
      if (playerId == GameMidlet.player.playerId) {
         GameMidlet.player.setValue(money);
      }
      showAmount(playerId, delta);
      showChat(playerId, "#" + place);
   }

   /** The deal: the local hand, the seat that leads and the seconds of a turn. */
   public final void setHand(int time, byte seat, Vector cards) {
      playing = true;
      paused = false;
      // The hands shown at the end of the last game are cleared before the new deal.
      for (int i = 0; i < shown.length; i++) {
         shown[i] = null;
      }
      played.removeAllElements();
      hand.removeAllElements();
      for (int i = 0; i < cards.size(); i++) {
         Card card = (Card) cards.elementAt(i);
         // Dealt cards start at the screen centre; layoutCards then sets animating, so tick moves
         // them into the hand.
         card.curX = GameCanvas.centerX;
         card.curY = GameCanvas.centerY;
         insertSorted(hand, card);
      }
      this.focusIndex = 0;
      turnTime = time;
      // A seat out of range, negative included, leaves no one on turn (-1).
      turnId = seat >= 0 && seat < seats.size() ? ((Avatar) seats.elementAt(seat)).playerId : -1;
      TurnClock.getInstance().start(turnTime);
      layoutCards();
   }

   /** Cards were played: they lie in the middle now, leave the hand that held them, and nextId moves. */
   public final void cardsPlayed(int nextId, byte[] cards, int time) {
      Card.removeIds(hand, cards);
      // The played cards start at the bottom centre; they are placed only when refresh() lays the
      // cards out.
      played = Card.fromIds(cards, GameCanvas.centerX, GameCanvas.height);
      turnId = nextId;
      TurnClock.getInstance().start(time);
      // Keeps the focus inside the smaller hand; an emptied hand gives -1.
      this.focusIndex = Math.min(this.focusIndex, hand.size() - 1);
   }

   /** A player passed and nextId moves; cleared is set when the round ends and the middle empties. */
   public final void playerPassed(int passedId, int nextId, boolean cleared) {
      showChat(passedId, Strings.skipLabel);
      if (cleared) {
         clear();
      }
      turnId = nextId;
      // A pass restarts the clock with the turn time from the deal, not a time sent with the pass.
      TurnClock.getInstance().start(turnTime);
   }

   /** Shows a player's cards face up beside its seat. */
   public final void showCards(int playerId, byte[] cards) {
      int index = indexOfSeat(playerId);
      // A player without a seat at this table is ignored.
      if (index >= 0) {
         shown[index] = Card.fromIds(cards, GameCanvas.centerX, GameCanvas.centerY);
         layoutCards();
      }
   }

   private static void insertSorted(Vector cards, Card card) {
      int i = 0;
      // Strict < puts the new card after those with an equal key, so equal keys keep the order
      // they arrived in.
      while (i < cards.size() && order((Card) cards.elementAt(i)) < order(card)) {
         i++;
      }
      cards.insertElementAt(card, i);
   }

   /** Threes lowest, twos highest; suits within a rank. */
   private static int order(Card card) {
      // Worked: rank 2, suit 3 gives 0 * 4 + 3 = 3; rank 1, suit 0 gives 12 * 4 = 48. The suit
      // breaks ties within a rank only while it stays below 4.
      return (card.rank + 11) % 13 * 4 + card.suit;
   }

   private void layoutCards() {
      Card.layoutRow(hand, GameCanvas.centerX, handTop(), GameCanvas.screenWidth - 2 * Layout.margin);
      Card.layoutRow(played, GameCanvas.centerX, GameCanvas.centerY - Card.height() / 2, GameCanvas.screenWidth / 2);
      // Only seats both present and in seatOrder are placed; shown entries beyond either keep
      // their old positions.
      for (int i = 0; i < seatOrder.length && seats != null && i < seats.size(); i++) {
         if (shown[i] != null) {
            Point slot = slots[seatOrder[i]];
            // A shown hand sits halfway between its seat slot and the centre: slot (40, 200) and
            // centre (120, 160) give x 80 and y 180 less half a card.
            Card.layoutRow(shown[i], (slot.x + GameCanvas.centerX) / 2, (slot.y + GameCanvas.centerY) / 2 - Card.height() / 2, GameCanvas.screenWidth / 3);
         }
      }
      // Every layout restarts the animation; tick clears the flag once no card moves.
      this.animating = true;
   }

   private static int handTop() {
      // The hand's top is 40 scaled pixels and one card height above the y of slot 2.
      return slots[2].y - 40 * Layout.scale - Card.height();
   }

   private static boolean myTurn() {
      return playing && turnId == GameMidlet.player.playerId;
   }

   public final void tick() {
      super.tick();
      // A change of seats is laid out on the next tick.
      if (this.synced) {
         this.synced = false;
         layoutCards();
      }
      if (this.animating) {
         // The plain | steps both rows every tick, even while the first one still moves; || would
         // skip the played cards.
         boolean moving = Card.stepAll(hand) | Card.stepAll(played);
         for (int i = 0; i < shown.length; i++) {
            if (shown[i] != null && Card.stepAll(shown[i])) {
               moving = true;
            }
         }
         this.animating = moving;
      }
      if (!playing) {
         updateButtons();
      } else {
         // Both soft keys exist only on the local turn; at any other time during a game they are
         // null.
         this.leftCommand = myTurn() ? playButton : null;
         this.rightCommand = myTurn() ? this.passCommand : null;
      }
   }

   public final void handleInput() {
      if (playing) {
         this.focusIndex = Card.handleKeys(hand, this.focusIndex);
      }
      super.handleInput();
   }

   public final boolean onPointerPressed(int x, int y) {
      // Taps act on the hand only during a game; a tap that misses every card is not consumed.
      int index = playing ? Card.toggleAt(hand, x, y) : -1;
      if (index >= 0) {
         this.focusIndex = index;
      }
      return index >= 0;
   }

   /** 6 plays the raised cards and 7 passes, on the local turn; 50 closes a finished game. */
   public final void handleCommand(int kind, int param) {
      if (kind == 6 && myTurn()) {
         byte[] ids = Card.selectedIds(hand);
         // With no card raised nothing is sent, and the turn stays with the local player.
         if (ids.length > 0) {
            PacketSender.getInstance().playCards(ids);
         }
         return;
      }
      if (kind == 7 && myTurn()) {
         PacketSender.getInstance().passTurn();
         return;
      }
      // The cards and the clock are cleared before super handles 50 as well.
      if (kind == 50) {
         hand.removeAllElements();
         played.removeAllElements();
         for (int i = 0; i < shown.length; i++) {
            shown[i] = null;
         }
         turnId = -1;
         paused = false;
         TurnClock.getInstance().reset();
      }
      super.handleCommand(kind, param);
   }

   public final void paint(Graphics g) {
      GameCanvas.menuRenderer.paintAll(g);
      paintScene(g);
      // Removes any translation paintScene left behind, so cards are drawn in screen coordinates.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      // Cards stay drawn after a game ends until command 50 clears them.
      if (playing || hand.size() > 0 || played.size() > 0) {
         Card.paintRow(g, played, -1);
         for (int i = 0; i < shown.length; i++) {
            if (shown[i] != null) {
               Card.paintRow(g, shown[i], -1);
            }
         }
         Card.paintRow(g, hand, this.focusIndex);
         paintClock(g, turnId);
      }
      paintPlayers(g);
      super.paint(g);
   }

   /** The seconds left of the turn, over the seat of the player whose turn it is. */
   static void paintClock(Graphics g, int playerId) {
      // With no player on turn the seat lookup is skipped; a stopped or run-out clock draws
      // nothing.
      int index = playerId == -1 ? -1 : indexOfSeat(playerId);
      if (index >= 0 && TurnClock.getInstance().secondsLeft() > 0) {
         Point slot = slots[seatOrder[index]];
         // The clock sits 30 scaled pixels toward the centre side: a seat right of centre gets it
         // on its left.
         int x = slot.x + (slot.x > GameCanvas.centerX ? -30 : 30) * Layout.scale;
         GameCanvas.boldFont.drawString(g, String.valueOf(TurnClock.getInstance().secondsLeft()), x, slot.y - 20 * Layout.scale, 2);
      }
   }
}
