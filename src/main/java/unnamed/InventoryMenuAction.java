/*
 * Opens the seed picker. With an empty inventory it pauses, then offers a storage item and a back
 * item. Otherwise it lists every inventory entry as an icon item whose action selects that entry.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class InventoryMenuAction implements Action {
   public final void execute() {
      Vector items = FarmScreen.getInventory();
      if (items.size() == 0) {
         // Sleeps for 200 times MenuBuilder.menuOffset milliseconds before the menu appears.
         LinkAction.pause(200);
         Vector seedItems = new Vector();
         seedItems.addElement(new MenuItem(TextResources.sowPromptItems[0], new OpenStorageAction()));
         seedItems.addElement(GameCanvas.backItem);
         GameCanvas.showMenu(new StringBuffer().append(TextResources.seedsEmptyMessage).append("\n").append(TextResources.sowPromptItems[2]).toString(), seedItems);
      } else {
         Vector seedItems = new Vector();
         int count = items.size();

         for(int i = 0; i < count; ++i) {
            EntryFinder inventoryItem = (EntryFinder)items.elementAt(i);
            FarmScreen.getInstance();
            // The label is the entry text followed by its amount, so text "abc" with amount 4
            // gives "abc(4)".
            seedItems.addElement(new SeedIconItem(new StringBuffer().append(inventoryItem.text).append("(").append(inventoryItem.amount).append(")").toString(), new SelectSeedAction(inventoryItem), inventoryItem));
         }

         // The icon cell is one scaled tile, and large screens add a third: 24 becomes 32.
         int iconSize = BoardConfig.tileSize * Layout.scale;
         if (GameCanvas.largeScreen) {
            iconSize += iconSize / 3;
         }

         GameCanvas.menu.show(seedItems, GameCanvas.menuAnchor, iconSize, iconSize);
      }

   }
}
