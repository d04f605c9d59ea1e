/*
 * Represents a playing card built from a byte id, with suit id % 4 and rank id / 4, and animates
 * it by halving its distance to a target on each step. Drawing goes through
 * GameCanvas.menuRenderer. The static helpers work on a Vector row of cards. layoutRow sets
 * targets and stepAll advances them until it returns false. indexAt and toggleAt hit-test taps,
 * handleKeys moves focus and selection, and paintRow draws the row. selectedIds, removeIds and
 * fromIds convert between cards and their ids.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import main.GameCanvas;

public class Card {
   public byte cardId;
   public byte state;
   public int suitGroup;
   public int suit;
   public int rank;
   public int curX;
   public int curY;
   public int targetX;
   public int targetY;
   public int speed;
   public boolean selected;
   public boolean highlighted;
   public int[] valueTable;

   public final void paint(Graphics graphics) {
      GameCanvas.menuRenderer.paintCard(graphics, this);
   }

   public final void paintSelected(Graphics graphics) {
      GameCanvas.menuRenderer.paintSelected(graphics, this);
   }

   public final void paintBack(Graphics graphics) {
      GameCanvas.menuRenderer.paintBack(graphics, this);
   }

   public final void paintWithFlag(Graphics graphics, boolean selected) {
      GameCanvas.menuRenderer.paintWithFlag(graphics, this, selected);
   }

   /**
    * Returns -1 when the card is already on target and 0 when it snaps onto the target this call.
    * Otherwise it returns 2 when, after halving, the distance is at most speed / 5, and 1 when it
    * is farther. Example: curX 0 with targetX 100 goes 50, 75, 87, 93, 96, 98, then snaps to 100,
    * because a gap of 2 or 3 halves to 1 under integer division.
    */
   public final int stepTowardTarget() {
      if(curX != targetX || curY != targetY) {
         if(Math.abs((targetX - curX) / 2) > 1 || Math.abs((targetY - curY) / 2) > 1) {
            if(curX != targetX) {
               curX += (targetX - curX) / 2;
            }

            if(curY != targetY) {
               curY += (targetY - curY) / 2;
            }

            if(MathUtil.distance(curX, curY, targetX, targetY) <= speed / 5) {
               return 2;
            } else {
               return 1;
            }
         } else {
            curX = targetX;
            curY = targetY;
            return 0;
         }
      } else {
         return -1;
      }
   }

   public Card() {
   }

   public Card(byte cardId) {
      this.cardId = cardId;
      this.state = 0;
      // Example: id 22 gives suit 2, rank 5 and suitGroup 1; suits 0 and 1 form group 0.
      this.suit = this.cardId % 4;
      this.rank = this.cardId / 4;
      if(this.suit < 2) {
         this.suitGroup = 0;
      }else {
         this.suitGroup = 1;
      }

      // Index i maps to i, and index 0 keeps the default 0.
      int[] values = new int[13];
      values[1] = 1;
      values[2] = 2;
      values[3] = 3;
      values[4] = 4;
      values[5] = 5;
      values[6] = 6;
      values[7] = 7;
      values[8] = 8;
      values[9] = 9;
      values[10] = 10;
      values[11] = 11;
      values[12] = 12;
      this.valueTable = values;
   }

   public Card(byte cardId, boolean alternateValues) {
      this(cardId);
      // The alternate table shifts each index down by 2 and wraps indexes 0 and 1 to 11 and 12;
      // index 2 stays 0.
      if(alternateValues) {
         int[] values = new int[13];
         values[0] = 11;
         values[1] = 12;
         values[3] = 1;
         values[4] = 2;
         values[5] = 3;
         values[6] = 4;
         values[7] = 5;
         values[8] = 6;
         values[9] = 7;
         values[10] = 8;
         values[11] = 9;
         values[12] = 10;
         this.valueTable = values;
      }

   }

   /**
    * Adds 48 to each of digits[1..] so that 0 to 9 become the characters '0' to '9'. The string is
    * returned only when the integer average of those entries equals digits[0] + 3, otherwise null.
    * Example: {2, 5, 5} gives "55", since 10 / 2 = 5 = 2 + 3. The array needs at least two
    * entries; with one, the division by zero throws ArithmeticException.
    */
   public static String buildSequence(int[] digits) {
      String result = "";
      int sum = 0;

      for(int i = 1; i < digits.length; ++i) {
         result = new StringBuffer().append(result).append((char)(digits[i] + 48)).toString();
         sum += digits[i];
      }

      if(sum / (digits.length - 1) == digits[0] + 3) {
         return result;
      } else {
         return null;
      }
   }

   /** Card width and height on screen. */
   public static int width() {
      return Renderer.CARD_WIDTH * Layout.scale;
   }

   public static int height() {
      return Renderer.CARD_HEIGHT * Layout.scale;
   }

   /** Aims a row of cards, centred on x with its top at y, overlapping so that it fits width. */
   public static void layoutRow(Vector cards, int x, int y, int width) {
      // Cards sit width() + 2 apart unless the row would be wider than width; then the step
      // shrinks so the row spans exactly width. Example: card width 20, 5 cards, width 60: 4 * 22
      // + 20 = 108 is too wide, so step = (60 - 20) / 4 = 10 and left = x - 30.
      int n = cards.size();
      int step = width() + 2;
      if (n > 1 && (n - 1) * step + width() > width) {
         step = (width - width()) / (n - 1);
      }
      int left = x - ((n - 1) * step + width()) / 2;
      for (int i = 0; i < n; i++) {
         Card card = (Card) cards.elementAt(i);
         card.targetX = left + i * step;
         card.targetY = y;
         // With speed equal to the card width, stepTowardTarget returns 2 once a card is within a
         // fifth of a card width.
         card.speed = width();
      }
   }

   /** Moves every card of the row a step toward its place; true while one still moves. */
   public static boolean stepAll(Vector cards) {
      // Every card is stepped, not just those up to the first still moving. A snap (0) or no move
      // (-1) counts as stopped.
      boolean moving = false;
      for (int i = 0; i < cards.size(); i++) {
         if (((Card) cards.elementAt(i)).stepTowardTarget() > 0) {
            moving = true;
         }
      }
      return moving;
   }

   /** The card of the row drawn on top at px, py, or -1. */
   public static int indexAt(Vector cards, int px, int py) {
      // Scans from the last card, since paintRow draws in order and later cards cover earlier
      // ones. The hit box reaches 6 * Layout.scale above curY.
      for (int i = cards.size() - 1; i >= 0; i--) {
         Card card = (Card) cards.elementAt(i);
         if (px >= card.curX && px < card.curX + width() && py >= card.curY - 6 * Layout.scale && py < card.curY + height()) {
            return i;
         }
      }
      return -1;
   }

   /** The keys on a hand: 4 and 6 move the focus, 2 raises the focused card and 8 lowers it. */
   public static int handleKeys(Vector hand, int focus) {
      // Only one key acts per call, tested in this order. Left and right stop at the ends of the
      // hand, and when 2 and 8 are both down the card ends up selected.
      if (GameCanvas.isKeyDown(4) && focus > 0) {
         focus--;
      } else if (GameCanvas.isKeyDown(6) && focus < hand.size() - 1) {
         focus++;
      } else if ((GameCanvas.isKeyDown(2) || GameCanvas.isKeyDown(8)) && focus >= 0 && focus < hand.size()) {
         ((Card) hand.elementAt(focus)).selected = GameCanvas.isKeyDown(2);
      }
      return focus;
   }

   /** A tap raises or lowers the card of the hand under it; its index, or -1. */
   public static int toggleAt(Vector hand, int px, int py) {
      int index = indexAt(hand, px, py);
      if (index >= 0) {
         Card card = (Card) hand.elementAt(index);
         card.selected = !card.selected;
      }
      return index;
   }

   /** Draws a row face up: selected cards raised, the focused one outlined. */
   public static void paintRow(Graphics g, Vector cards, int focus) {
      for (int i = 0; i < cards.size(); i++) {
         Card card = (Card) cards.elementAt(i);
         if (card.selected) {
            card.paintSelected(g);
         } else {
            card.paintWithFlag(g, i == focus);
         }
      }
   }

   /** The ids of the selected cards of the row. */
   public static byte[] selectedIds(Vector cards) {
      // Counts first so the array has the exact size, then fills it in row order.
      int n = 0;
      for (int i = 0; i < cards.size(); i++) {
         if (((Card) cards.elementAt(i)).selected) {
            n++;
         }
      }
      byte[] ids = new byte[n];
      n = 0;
      for (int i = 0; i < cards.size(); i++) {
         Card card = (Card) cards.elementAt(i);
         if (card.selected) {
            ids[n++] = card.cardId;
         }
      }
      return ids;
   }

   /** Removes the cards with these ids from the row. */
   public static void removeIds(Vector cards, byte[] ids) {
      // Walks backwards so a removal does not shift cards still to be checked. The break stops
      // comparing against an index already removed.
      for (int i = cards.size() - 1; i >= 0; i--) {
         for (int j = 0; j < ids.length; j++) {
            if (((Card) cards.elementAt(i)).cardId == ids[j]) {
               cards.removeElementAt(i);
               break;
            }
         }
      }
   }

   /** Cards of these ids, starting at x, y. */
   public static Vector fromIds(byte[] ids, int x, int y) {
      Vector cards = new Vector();
      for (int i = 0; i < ids.length; i++) {
         // Targets and speed stay 0 until layoutRow sets them.
         Card card = new Card(ids[i]);
         card.curX = x;
         card.curY = y;
         cards.addElement(card);
      }
      return cards;
   }
}
