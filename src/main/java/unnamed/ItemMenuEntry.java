/*
 * Menu entry for one warehouse item. It paints the item's catalogue image centred in a menu cell
 * and, when selected while the info panel shows it, lists the item's name and a count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemMenuEntry extends MenuItem {
   private EntryFinder item;
   private final int warehouseIndex;

   ItemMenuEntry(String name, int index, int warehouseIndex) {
      super(name, 13, index);
      this.warehouseIndex = warehouseIndex;
      this.item = (EntryFinder)FarmScreen.warehouse.elementAt(warehouseIndex);
   }

   public final void paint(Graphics g, int x, int y) {
      SpriteEntry itemDef = FarmScreen.findItemDef(this.item.id);
      itemDef.draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2);
   }

   public final void onSelect() {
      // selectedIndex counts inventory entries first, so subtracting the inventory size gives this
      // entry's warehouse position.
      if(DialogManager.infoVisible && this.warehouseIndex == DialogManager.selectedIndex - FarmScreen.getInventory().size()) {
         DialogManager.clearInfo();
         DialogManager.addInfo(FarmScreen.findItemDef(this.item.id).label);
         SpriteEntry itemDef = FarmScreen.findItemDef(this.item.id);
         int remaining = this.item.amount;
         // Drops already queued on the map are left out of the count: an amount of 10 with 3 drops
         // in the list shows 7.
         if (itemDef.type == 4) {
            remaining -= FarmScreen.pendingDrops[1].size();
         } else if (itemDef.type == 1) {
            remaining -= FarmScreen.pendingDrops[0].size();
         }
         DialogManager.addInfo(new StringBuffer(String.valueOf(Strings.countLabel)).append(remaining).toString());
      }
   }
}
