package unnamed;

import javax.microedition.lcdui.Graphics;

/** An animal of the shop tab: its price, and buying it. */
final class AnimalShopItem extends MenuItem implements Action {
   private final ObjectTemplate template;
   private final int index;

   /**
    * place is not stored.
    */
   AnimalShopItem(String label, int place, ObjectTemplate template, int index) {
      super(label, 0);
      // The item is its own action, so choosing it opens the purchase dialog.
      this.action = this;
      this.template = template;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      // The icon is centred in a cell of DialogManager.cellSize.
      Catalog.drawItem(g, this.template.iconId, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.VCENTER | Graphics.HCENTER);
   }

   public final void onSelect() {
      // index counts the animals; in the shop tab their cells follow the seeds' (openShop)
      if (Catalog.seeds.length + this.index == DialogManager.selectedIndex) {
         // Prices 0 and 1 are passed in that order, as the seed shop does.
         SeedShopItem.addPriceInfo(this.template.name, this.template.prices[0], this.template.prices[1]);
      }
   }

   public final void execute() {
      FarmScreen.getInstance().showAnimalPurchase(this.template);
   }
}
