package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A cell of the shop: the item's icon; selecting it dresses the preview in it and shows its
 * name and prices.
 */
final class ShopOption extends MenuItem {
   private final BaseSprite sprite;
   private final int index;

   ShopOption(CityMapScreen screen, String label, Action action, BaseSprite sprite, byte index) {
      super(label, action);
      this.sprite = sprite;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      // Draws the icon centred in its square cell, half a cell in from the given top-left corner.
      this.sprite.drawBody(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.VCENTER | Graphics.HCENTER);
   }

   public final void onSelect() {
      // Every cell receives onSelect, but only the focused cell may change the preview and the
      // info lines.
      if (this.index != DialogManager.selectedIndex) {
         return;
      }
      CityMapScreen.previewItem(this.sprite);
      // Clearing first keeps the info area to this item's name and price line, rather than adding
      // to the previous cell's.
      DialogManager.clearInfo();
      DialogManager.addInfo(Catalog.nameOf(this.sprite));
      // Both prices go into one line, with the first element of prices first.
      DialogManager.addInfo(Strings.priceLabel + main.GameCanvas.formatValue(this.sprite.prices[0], this.sprite.prices[1], true));
   }
}
