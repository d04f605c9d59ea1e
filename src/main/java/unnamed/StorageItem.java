/*
 * Shows one warehouse entry as a menu cell: its sprite centred in the cell, its label and count
 * while it is selected, and a sell confirmation when it is activated.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A product of the storage tab: what it is and how much, and selling it. */
final class StorageItem extends MenuItem implements Action {
   private final SpriteEntry item;
   private final EntryFinder slot;
   private final int index;

   StorageItem(String label, int place, SpriteEntry item, int index, EntryFinder slot) {
      super(label, 0);
      // The item is its own action, so activating the cell runs execute below.
      this.action = this;
      this.item = item;
      this.index = index;
      this.slot = slot;
   }

   public final void paint(Graphics g, int x, int y) {
      this.item.draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2);
   }

   public final void onSelect() {
      // Only the cell at the selected index adds lines, so onSelect on any other cell adds
      // nothing.
      if (this.index == DialogManager.selectedIndex) {
         DialogManager.addInfo(this.item.label);
         DialogManager.addInfo(Strings.countLabel + this.slot.amount);
      }
   }

   public final void execute() {
      FarmScreen.getInstance().confirmSell(this.slot.id, this.item.label);
   }
}
