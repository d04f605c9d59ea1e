/*
 * A land-tab cell that draws the item definition looked up by the tile's width value. While
 * selected, it adds the tile's label and that definition's label to the info lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A land tile of the land tab: what it yields, and starting it. */
final class LandItem extends MenuItem implements Action {
   private final LandAction landAction;
   private final TileData land;
   private final int index;

   LandItem(String label, LandAction landAction, TileData land, int index) {
      super(label, 0);
      // The cell is its own action, so choosing it forwards to the held LandAction, which sends
      // the help request and closes the dialog.
      this.action = this;
      this.landAction = landAction;
      this.land = land;
      this.index = index;
   }

   public final void paint(Graphics g, int x, int y) {
      FarmScreen.findItemDef(this.land.width).draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2);
   }

   public final void onSelect() {
      if (this.index == DialogManager.selectedIndex) {
         DialogManager.addInfo(this.land.label);
         DialogManager.addInfo(FarmScreen.findItemDef(this.land.width).label);
      }
   }

   public final void execute() {
      this.landAction.execute();
   }
}
