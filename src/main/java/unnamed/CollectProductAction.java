package unnamed;

import java.util.Vector;

/** Collects the products of the slot in a column (mode 1 the walkers' slots, 2 the feeder's). */
final class CollectProductAction implements Action {
   private final int mode;
   private final int column;

   CollectProductAction(int mode, int column) {
      this.mode = mode;
      this.column = column;
   }

   public final void execute() {
      Vector slots = this.mode == 1 ? FarmScreen.typeOnePositions : FarmScreen.typeTwoPositions;
      for (int i = 0; i < slots.size(); i++) {
         if (((Point) slots.elementAt(i)).x / GameMap.tileSize == this.column) {
            FarmScreen.applyTargetAction(this.mode, i, slots);
         }
      }
   }
}
