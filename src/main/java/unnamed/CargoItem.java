/*
 * Serves as its own action: the constructor passes 0 to MenuItem and then sets action to itself,
 * so execute, which asks FarmScreen to confirm selling the slot, is the action the item carries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A harvest of the storage tab: what it is and how much, and selling it. */
final class CargoItem extends MenuItem implements Action {
   private final EntryFinder slot;
   private final int index;

   CargoItem(String label, int place, EntryFinder slot, int index) {
      super(label, 0);
      this.action = this;
      this.slot = slot;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      // The icon is drawn from the slot's first value, while the sale uses the slot's id.
      Catalog.drawItem(g, this.slot.values[0], x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.VCENTER | Graphics.HCENTER);
   }

   public final void onSelect() {
      if (this.index == DialogManager.selectedIndex) {
         DialogManager.addInfo(this.slot.text);
         DialogManager.addInfo(Strings.countLabel + this.slot.amount);
      }
   }

   public final void execute() {
      FarmScreen.getInstance().confirmSell(this.slot.id, this.slot.text);
   }
}
