package unnamed;

import javax.microedition.lcdui.Graphics;

/** A seed of the seed popup: sows it on the plot under the cursor (choice 5). */
final class PlantMenuItem extends MenuItem {
   private final EntryFinder slot;

   PlantMenuItem(String text, int index, EntryFinder slot) {
      super(text, 5, index);
      this.slot = slot;
   }

   public final void paint(Graphics g, int x, int y) {
      // Paints the seed's icon, looked up by the slot's id on each paint.
      Catalog.seedById(this.slot.id).drawIcon(g, x, y);
   }
}
