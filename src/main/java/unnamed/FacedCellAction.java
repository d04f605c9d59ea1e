package unnamed;

import java.util.Vector;

/**
 * The centre command on a cell of the object layer ahead: a product slot's collection (87 the
 * walkers' slots, 86 the feeder's), the stall's menu (81), the land's details (74), or the food
 * for the feeder (78) or the trough (79).
 */
final class FacedCellAction implements Action {
   private final FarmScreen screen;
   private final int cell;
   private final int column;

   FacedCellAction(FarmScreen screen, int cell, int column) {
      this.screen = screen;
      this.cell = cell;
      this.column = column;
   }

   public final void execute() {
      if (this.cell == GameMap.MARK_STALL) {
         this.screen.showStallMenu();
         return;
      }
      if (this.cell == GameMap.MARK_LAND) {
         this.screen.showLandPanel();
         return;
      }
      if (this.cell == GameMap.MARK_FEEDER || this.cell == GameMap.MARK_TROUGH) {
         this.screen.showAnimalFood((byte) (this.cell == GameMap.MARK_FEEDER ? 2 : 3));
         return;
      }
      // Any cell other than the four marks is a product slot: 87 selects the walkers' list (mode
      // 1), and every other value selects the feeder's list (mode 2).
      int mode = this.cell == 87 ? 1 : 2;
      Vector slots = mode == 1 ? FarmScreen.typeOnePositions : FarmScreen.typeTwoPositions;
      for (int i = 0; i < slots.size(); i++) {
         // Slots are matched by tile column, so every slot in the faced column is collected.
         if (((Point) slots.elementAt(i)).x / GameMap.tileSize == this.column) {
            FarmScreen.collectProducts(mode, i, slots);
         }
      }
   }
}
