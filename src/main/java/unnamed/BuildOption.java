/*
 * Paints a catalogue sprite centred in a square DialogManager cell and, once its own index is the
 * selected one, rewrites the dialog's info lines from that sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A cell of the gift list: the item's icon; selecting it shows its name and prices.
 */
final class BuildOption extends MenuItem {
   private final BaseSprite sprite;
   private final int index;

   BuildOption(String label, Action action, BaseSprite sprite, int index) {
      super(label, action);
      this.sprite = sprite;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      this.sprite.drawBody(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.VCENTER | Graphics.HCENTER);
   }

   public final void onSelect() {
      // Only the highlighted cell writes info; clearing first leaves just this item's name and its
      // two-price line.
      if (this.index == DialogManager.selectedIndex) {
         DialogManager.clearInfo();
         DialogManager.addInfo(Catalog.nameOf(this.sprite));
         DialogManager.addInfo(Strings.priceLabel + main.GameCanvas.formatValue(this.sprite.prices[0], this.sprite.prices[1], true));
      }
   }
}
