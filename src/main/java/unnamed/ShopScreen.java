/*
 * Builds one message from a shop item's details and shows it with GameCanvas.showMessage: the
 * item's Catalog label, or the info label when the id is unknown, then one line per ItemInfo by
 * its category. It keeps no state besides its lazily made instance.
 */
package unnamed;

import main.GameCanvas;

import java.util.Vector;

/** Details of a shop's item (-64): what it needs and what it gives, one line per ItemInfo. */
public final class ShopScreen {
   private static ShopScreen instance;

   public static ShopScreen getInstance() {
      if (instance == null) {
         instance = new ShopScreen();
      }
      return instance;
   }

   public final void showItemInfo(int shopId, short itemId, Vector infos) {
      BaseSprite item = Catalog.findSprite(itemId);
      StringBuffer text = new StringBuffer(item != null ? item.label : Strings.infoLabel);
      for (int i = 0; i < infos.size(); ++i) {
         ItemInfo info = (ItemInfo) infos.elementAt(i);
         // The newline comes before the switch, so a category outside 1 to 4 still leaves an empty
         // line; a category 1 part missing from the Catalog shows its id.
         text.append('\n');
         switch (info.category) {
            case 1: {
               BaseSprite part = Catalog.findSprite(info.itemId);
               text.append(part != null ? part.label : String.valueOf(info.itemId)).append(' ').append(info.caption);
               break;
            }
            case 2:
               text.append(Strings.priceLabel).append(GameCanvas.formatValue(info.price));
               break;
            case 3:
               text.append(Strings.firstStatLabel).append(": ").append(info.strength);
               break;
            case 4:
               text.append(Strings.secondStatLabel).append(": ").append(info.agility);
               break;
            default:
               break;
         }
      }
      GameCanvas.showMessage(text.toString());
   }
}
