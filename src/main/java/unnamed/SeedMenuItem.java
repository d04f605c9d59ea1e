package unnamed;

import javax.microedition.lcdui.Graphics;

/** A seed of the sowing walk's popup: the walk sows it (choice 7). */
final class SeedMenuItem extends MenuItem {
   private final EntryFinder slot;

   SeedMenuItem(String text, int index, EntryFinder slot) {
      // Command kind 7, with the item's index as param.
      super(text, 7, index);
      this.slot = slot;
   }

   public final void paint(Graphics g, int x, int y) {
      // Centred on x, y itself, unlike the inventory and shop cells, which add half a cell.
      Catalog.seedById(this.slot.id).drawIcon(g, x, y);
   }
}
