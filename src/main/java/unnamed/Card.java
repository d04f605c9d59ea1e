package unnamed;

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
    * Moves halfway to the target on each call. Returns -1 if already there, 0 when it snaps the
    * last step, 2 when within speed / 5 of the target, and 1 otherwise. For example, x going from
    * 0 to 10 gives 5, then 7, then snaps to 10.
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
      // Suit is id % 4 and rank is id / 4. For example, id 22 gives suit 2, rank 5 and suit group
      // 1.
      this.suit = this.cardId % 4;
      this.rank = this.cardId / 4;
      if(this.suit < 2) {
         this.suitGroup = 0;
      }else {
         this.suitGroup = 1;
      }

      // The default value equals the rank.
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
      if(alternateValues) {
         // Alternate values put ranks 0 and 1 on top (11 and 12), rank 2 at 0, and shift the other
         // ranks down by 2.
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
    * The digits after the first become a string of '0'..'9' characters. It is returned only when
    * their integer average equals digits[0] + 3, so {2, 5, 5} gives "55". An array with fewer than
    * two entries divides by zero.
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
}
