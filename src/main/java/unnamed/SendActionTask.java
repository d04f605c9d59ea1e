/*
 * Builds and shows a choice menu, and also holds static helpers for byte card ids. execute lists a
 * manage entry (code 50) first when the owner is not local and the name matches the player's
 * label. It then adds one ListChoiceAction per item, carrying the item's index with count, mode
 * and data. sortCards and classifyHand treat id / 4 as the rank, as Card does.
 */
package unnamed;

import java.util.Vector;
import main.GameCanvas;

public class SendActionTask implements Action {
   Owner owner;
   private String name;
   private String[] items;
   private int count;
   private byte mode;
   private byte[] data;

   SendActionTask(Owner owner, String name, String[] items, int count, byte mode, byte[] data) {
      this.owner = owner;
      this.name = name;
      this.items = items;
      this.count = count;
      this.mode = mode;
      this.data = data;
   }

   /**
    * Sorts in place into ascending signed byte order by repeated swaps; classifyHand relies on
    * this order.
    */
   public static void sortCards(byte[] cards) {
      for(int i = 0; i < cards.length - 1; ++i) {
         for(int j = i + 1; j < cards.length; ++j) {
            if(cards[i] > cards[j]) {
               byte swap = cards[i];
               cards[i] = cards[j];
               cards[j] = swap;
            }
         }
      }

   }

   public final void execute() {
      Vector menuItems = new Vector();
      if(!Owner.isLocal(owner) && this.name.equals(main.GameMidlet.player.label)) {
         menuItems.addElement(new MenuItem(Strings.manageLabel, 50));
      }

      for(int i = 0; i < this.items.length; ++i) {
         menuItems.addElement(new MenuItem(this.items[i], new ListChoiceAction(this, this.count, this.mode, this.data, i)));
      }

      GameCanvas.menu.show(menuItems, 0);
   }

   public SendActionTask() {
   }

   /**
    * Returns 0 for one card, 2 for two of a rank and 3 for three of a rank. It returns 4 and 5 for
    * three or four consecutive pairs, and 6 for four of a rank. It returns 1 for three or more
    * consecutive ranks not ending at rank 12. Any other input gives -1, including an empty array.
    */
   public static byte classifyHand(byte[] cards) {
      if((cards.length == 1 ? 1 : 0) != 0) {
         return 0;
      } else {
         if ((cards.length == 2 && cards[0] / 4 == cards[1] / 4 ? 1 : 0) != 0) {
             return 2;
         }

         if ((cards.length == 3 && cards[0] / 4 == cards[1] / 4)
                 && (cards[1] / 4 == cards[2] / 4 ? 1 : 0) != 0) {
             return 3;
         }

         boolean threePairs;
         if(cards.length == 6) {
            // Odd indexes must match the previous rank and even ones must be one rank higher.
            // Example: 12, 13, 16, 17, 20, 21 are ranks 3, 3, 4, 4, 5, 5, so 4 is returned.
            int i1 = 1;
            while (true) {
               if (i1 >= cards.length) {
                  threePairs = true;
                  break;
               }

               if (i1 % 2 == 1 && cards[i1 - 1] / 4 != cards[i1] / 4) {
                  threePairs = false;
                  break;
               }

               if (i1 % 2 == 0 && cards[i1 - 1] / 4 != cards[i1] / 4 - 1) {
                  threePairs = false;
                  break;
               }
               i1++;
            }
         } else {
            threePairs = false;
         }

         if (threePairs) {
             return 4;
         }

         boolean fourPairs;
         if (cards.length == 8) {
            int i2 = 1;
            for (; ; ) {
               if (i2 >= cards.length) {
                  fourPairs = true;
                  break;
               }
               if (i2 % 2 == 1 && cards[i2 - 1] / 4 != cards[i2] / 4) {
                  fourPairs = false;
                  break;
               }
               if (i2 % 2 == 0 && cards[i2 - 1] / 4 != cards[i2] / 4 - 1) {
                  fourPairs = false;
                  break;
               }
               i2++;
            }
         } else {
            fourPairs = false;
         }


         if (fourPairs) {
            return 5;
         } else {
            if ((cards.length == 4) && (cards[0] / 4 == cards[1] / 4)
                    && (cards[1] / 4 == cards[2] / 4)
                    && (cards[2] / 4 == cards[3] / 4 ? 1 : 0) != 0) {
                return 6;
            }

            boolean straight;
            // Example: 0, 5, 8 are ranks 0, 1, 2 and give 1; 40, 44, 48 are ranks 10, 11, 12 and
            // give -1 because the last rank is 12.
            if (cards.length >= 3) {
               int i3 = 1;
               for (; ; ) {
                  if (i3 >= cards.length) {
                     straight = cards[cards.length - 1] / 4 == 12 ? false : true;
                     break;
                  }

                  if (cards[i3 - 1] / 4 != cards[i3] / 4 - 1) {
                     straight = false;
                     break;
                  }

                  i3++;
               }
            } else {
               straight = false;
            }
            if (straight) {
               return 1;
            }
            else {
               return -1;
            }
         }
      }
   }
}
