/*
 * Draws a held seed's icon centred in a DialogManager cell and lists the seed's text and its
 * amount as info lines; being its own action, activating it runs an empty execute.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A seed held, on the inventory tab: what it is and how many. */
final class SeedInventoryItem extends MenuItem implements Action {
   private final EntryFinder slot;
   private final int index;

   SeedInventoryItem(String label, int place, EntryFinder slot, int index) {
      super(label, 0);
      this.action = this;
      this.slot = slot;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      Catalog.seedById(this.slot.id).drawIcon(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2);
   }

   public final void onSelect() {
      // Only the item whose index is the dialog's selected one adds info lines.
      if (this.index == DialogManager.selectedIndex) {
         DialogManager.addInfo(this.slot.text);
         DialogManager.addInfo(Strings.countLabel + this.slot.amount);
      }
   }

   public final void execute() {
   }
}
