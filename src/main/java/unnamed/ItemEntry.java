/*
 * Draws an item's icon centred in a menu cell. When this cell is the selected one, it replaces the
 * dialog's info lines with the item's name and its price, which is built from the sprite's two
 * price values.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A cell of a server menu of items (-78/-49 type 0): the item's icon; selecting it shows its name
 * and prices.
 */
final class ItemEntry extends MenuItem {
   private final BaseSprite sprite;
   private final int index;

   ItemEntry(String label, Action action, BaseSprite sprite, short[] ids, int index, int owner) {
      super(label, action);
      this.sprite = sprite;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      if (this.sprite != null) {
         this.sprite.drawBody(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.VCENTER | Graphics.HCENTER);
      }
   }

   public final void onSelect() {
      // This only acts when the selected index matches this cell's index and the cell has a
      // sprite, so a cell without an icon leaves the info lines as they were.
      if (this.index == DialogManager.selectedIndex && this.sprite != null) {
         DialogManager.clearInfo();
         DialogManager.addInfo(Catalog.nameOf(this.sprite));
         DialogManager.addInfo(Strings.priceLabel + main.GameCanvas.formatValue(this.sprite.prices[0], this.sprite.prices[1], true));
      }
   }
}
