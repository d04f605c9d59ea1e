package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The dice table (sub-code 22, driven by DiceMessageHandler): five seats bet chips on six fields,
 * the seat in turn throws three dice, and each field pays for every die that shows it.
 * 4 and 6 move over the fields, 2 adds a chip to the focused field and 8 takes one back, a tap on a
 * field adds one; the left key places the chips (21), and the right key of the seat in turn throws
 * (49).
 */
public final class DiceTable extends TableScreen {
   /** The table; the messages of the game change it. */
   public static DiceTable board;
   /** The seat whose move it is, -1 for none. */
   public byte turn = -1;
   /** The dice of the round are shown. */
   public boolean diceShown;
   /** Chips per seat (row) on each of the six fields (column). */
   public byte[][] cells = new byte[5][6];
   /** The three dice of the round, faces 0 to 5. */
   private byte[] dice = new byte[3];
   /** Chips the local player is about to place, one slot per field. */
   private Vector bets = new Vector();
   /** Chips on each field, all seats together. */
   private int[] totals = new int[6];
   private MenuItem throwCommand;

   /** The table screen of the game, created once. */
   public static TableScreen getPanel() {
      if (board == null) {
         board = new DiceTable();
      }
      return board;
   }

   private DiceTable() {
      for (int i = 0; i < 6; i++) {
         this.bets.addElement(new BetSlot());
      }
      this.throwCommand = new MenuItem(Strings.startText, 7);
      this.focusIndex = 0;
   }

   /** The move passes to a seat; the seat in turn throws the dice. */
   public final void setTurn(byte seat) {
      GameCanvas.refresh();
   }

   /** A new round: no chips on the table and no dice shown. */
   public final void reset() {
      // There are always at least 5 rows, or one per seat when more are seated, so 7 seats give 7
      // rows of 6 fields.
      this.cells = new byte[Math.max(5, seats == null ? 0 : seats.size())][6];
      for (int i = 0; i < 6; i++) {
         ((BetSlot) this.bets.elementAt(i)).amount = 0;
      }
      sumTotals();
   }

   /** The chips of one seat changed. */
   public final void refreshRow(byte row) {
      sumTotals();
   }

   /** The dice of the round. */
   public final void showDice(byte[] faces) {
      this.dice = faces;
      this.diceShown = true;
      this.turn = -1;
   }

   /** The money of each seat after the round. */
   public final void setMoney(int[] values) {
      // Values beyond the seat count are ignored, and empty seats (playerId -1) keep their value.
      for (int i = 0; i < values.length && i < seats.size(); i++) {
         Avatar seat = (Avatar) seats.elementAt(i);
         if (seat.playerId == -1) {
            continue;
         }
         seat.setValue(values[i]);
         // The local player's own record gets the same value as its seat.
         if (seat.playerId == GameMidlet.player.playerId) {
            GameMidlet.player.setValue(values[i]);
         }
      }
   }

   /** A seat won (field is the field that paid) or lost amount. */
   public final void showWin(byte field, byte seat, int amount) {
      // A seat outside the table shows nothing. field is not used.
      if (seat >= 0 && seat < seats.size()) {
         showAmount(((Avatar) seats.elementAt(seat)).playerId, amount);
      }
   }

   /** Sums the chips on each field again. */
   public final void sumTotals() {
      // The totals are rebuilt from zero over every row, so rows holding 2, 0 and 3 chips on a
      // field give 5.
      for (int j = 0; j < 6; j++) {
         this.totals[j] = 0;
         for (int i = 0; i < this.cells.length; i++) {
            this.totals[j] += this.cells[i][j];
         }
      }
   }

   /** A seat moved its chips from one field to another. */
   public final void moveChips(byte seat, byte from, byte to) {
      // The target cell was already written by the caller. Only the source is cleared here.
      if (from >= 0 && from < 6) {
         this.cells[seat][from] = 0;
      }
      sumTotals();
   }

   /** 1 opens the betting of a round, 0 closes the round. */
   public final void setRoundState(byte state) {
      // Any non-zero state counts as playing, but only 1 hides the dice of the last round.
      playing = state != 0;
      if (state == 1) {
         this.diceShown = false;
      }
   }

   private int localSeat() {
      // paint checks this index against cells, because it need not be a valid row.
      return indexOfSeat(GameMidlet.player.playerId);
   }

   public final void tick() {
      super.tick();
      if (!playing) {
         updateButtons();
      } else {
         // Chips can be placed only until the dice are shown. Throwing is offered only to the
         // local seat in turn.
         this.leftCommand = this.diceShown ? null : playButton;
         this.rightCommand = this.turn == localSeat() && !this.diceShown ? this.throwCommand : null;
      }
   }

   public final void handleInput() {
      // Bets change only while betting is open. Each tick handles one key, in this order: 4, 6, 2,
      // 8.
      if (playing && !this.diceShown) {
         // focusIndex stays within the six fields (0 to 5), and key 8 never takes a slot below
         // zero.
         if (GameCanvas.isKeyDown(4) && this.focusIndex > 0) {
            this.focusIndex--;
         } else if (GameCanvas.isKeyDown(6) && this.focusIndex < 5) {
            this.focusIndex++;
         } else if (GameCanvas.isKeyDown(2)) {
            ((BetSlot) this.bets.elementAt(this.focusIndex)).amount++;
         } else if (GameCanvas.isKeyDown(8) && ((BetSlot) this.bets.elementAt(this.focusIndex)).amount > 0) {
            ((BetSlot) this.bets.elementAt(this.focusIndex)).amount--;
         }
      }
      // The base handler runs even after a betting key was handled.
      super.handleInput();
   }

   public final boolean onPointerPressed(int x, int y) {
      // Taps change nothing outside betting. The first field under the pointer gets the chip.
      if (!playing || this.diceShown) {
         return false;
      }
      for (int i = 0; i < 6; i++) {
         if (GameCanvas.isPointerIn(fieldX(i), fieldY(i), fieldSize(), fieldSize())) {
            this.focusIndex = i;
            ((BetSlot) this.bets.elementAt(i)).amount++;
            return true;
         }
      }
      return false;
   }

   /** 6 places the chips chosen, 7 (the owner) throws the dice. */
   public final void handleCommand(int kind, int param) {
      // All six slots are sent. They are not cleared here; only reset() sets them back to 0.
      if (kind == 6 && playing && !this.diceShown) {
         PacketSender.getInstance().placeBets(this.bets);
         return;
      }
      if (kind == 7 && playing && !this.diceShown && this.turn == localSeat()) {
         PacketSender.getInstance().rollDice();
         return;
      }
      super.handleCommand(kind, param);
   }

   private static int fieldSize() {
      return 30 * Layout.scale;
   }

   private static int fieldX(int i) {
      // i % 3 - 1 gives -1, 0 or 1, so fields 0 to 2 and 3 to 5 form two rows of three columns
      // centred on the screen. Field 4 is in the middle column.
      return GameCanvas.centerX + (i % 3 - 1) * (fieldSize() + Layout.spacing) - fieldSize() / 2;
   }

   private static int fieldY(int i) {
      // i / 3 - 1 gives -1 for fields 0 to 2 and 0 for fields 3 to 5, so the first row sits one
      // field plus a line above the second.
      return GameCanvas.centerY + (i / 3 - 1) * (fieldSize() + Layout.lineHeight) + Layout.lineHeight / 2;
   }

   public final void paint(Graphics g) {
      GameCanvas.menuRenderer.paintAll(g);
      paintScene(g);
      // The translation is reset so that the field coordinates are screen coordinates.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      if (playing) {
         int own = localSeat();
         for (int i = 0; i < 6; i++) {
            boolean shown = false;
            // Dice faces are 0 to 5 and match the field index, while the label shows i + 1. A
            // field is highlighted if any die shows it.
            for (int d = 0; this.diceShown && d < this.dice.length; d++) {
               shown |= this.dice[d] == i;
            }
            GameCanvas.menuRenderer.drawLabel(g, fieldX(i), fieldY(i), fieldSize(), fieldSize(), shown ? 0xFFD200 : 0xFFFFFF,
                  0x000000, 0x000000, String.valueOf(i + 1), Graphics.HCENTER, 0);
            if (i == this.focusIndex) {
               GameCanvas.menuRenderer.drawMarker(g, fieldX(i) - 1, fieldY(i) - 1, fieldSize() + 2, fieldSize() + 2);
            }
            // Shows the local seat's placed chips plus its pending bet over the field total, so 2
            // placed and 1 pending out of 10 reads "3/10".
            int mine = (own >= 0 && own < this.cells.length ? this.cells[own][i] : 0) + ((BetSlot) this.bets.elementAt(i)).amount;
            GameCanvas.smallFont.drawString(g, mine + "/" + this.totals[i], fieldX(i) + fieldSize() / 2, fieldY(i) + fieldSize(), 2);
         }
      }
      paintPlayers(g);
      super.paint(g);
   }
}
