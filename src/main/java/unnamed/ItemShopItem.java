/*
 * Draws a shop entry's sprite centred in its cell and shows its label and coin and gold prices
 * while its cell is selected. Choosing it opens the farm's purchase for the entry's id with kind
 * 4.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** An item of the items tab: its price, and buying it. */
final class ItemShopItem extends MenuItem implements Action {
   private final SpriteEntry item;
   private final int index;

   ItemShopItem(String label, int place, SpriteEntry item, int index) {
      super(label, 0);
      // The cell is its own action, so choosing it runs execute below.
      this.action = this;
      this.item = item;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      this.item.draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2);
   }

   public final void onSelect() {
      if (this.index == DialogManager.selectedIndex) {
         SeedShopItem.addPriceInfo(this.item.label, this.item.coinPrice, this.item.goldPrice);
      }
   }

   public final void execute() {
      FarmScreen.getInstance().openPurchase(this.item.id, 4);
   }
}
