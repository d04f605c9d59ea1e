package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/** A seed of the shop tab: its price, and buying it. */
final class SeedShopItem extends MenuItem implements Action {
   private final int seedId;
   private final int index;

   SeedShopItem(String label, int seedId, int index) {
      super(label, 0);
      // Its own action, so Screen.update activates it instead of passing a command.
      this.action = this;
      this.seedId = seedId;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      Catalog.seedById(this.seedId).drawIcon(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2);
   }

   public final void onSelect() {
      // Only the selected item shows its prices.
      if (this.index == DialogManager.selectedIndex) {
         SeedInfo seed = Catalog.seedById(this.seedId);
         SeedShopItem.addPriceInfo(seed.label, seed.prices[0], seed.prices[1]);
      }
   }

   public final void execute() {
      // Opens the purchase form rather than buying at once.
      FarmScreen.getInstance().openPurchase(this.seedId, 0);
   }

   /** The info lines of a thing on sale: its name and its prices in coins and in gold. */
   static void addPriceInfo(String name, int coins, int gold) {
      DialogManager.addInfo(name);
      DialogManager.addInfo(Strings.priceLabel + GameCanvas.formatValue(coins) + Strings.currencySuffix);
      DialogManager.addInfo(Strings.priceLabel + GameCanvas.formatValue(gold));
   }
}
