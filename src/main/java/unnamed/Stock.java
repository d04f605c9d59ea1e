package unnamed;

/**
 * What the warehouse holds.
 */
public final class Stock {
   /** Units of an item in the warehouse, 0 when it holds none. */
   public static int count(int itemId) {
      EntryFinder slot = EntryFinder.findById(FarmScreen.warehouse, itemId);
      // A missing slot counts as 0, so callers need no null check.
      return slot == null ? 0 : slot.amount;
   }

   /** The first warehouse item of a variant for the animal: of its category, 100 (not fish) or 101. */
   public static SpriteEntry itemFor(FarmObject animal, int variant) {
      int category = Catalog.templateById(animal.templateId).category;
      // Items are checked in warehouse order, and the first match wins.
      for (int i = 0; i < FarmScreen.warehouse.size(); i++) {
         SpriteEntry item = FarmScreen.findItemDef(((EntryFinder) FarmScreen.warehouse.elementAt(i)).id);
         // && binds tighter than ||, so the category-4 exclusion applies only to type 100. Type
         // 101 matches every animal.
         if (item.variant == variant && (item.type == category || item.type == 101 || item.type == 100 && category != 4)) {
            return item;
         }
      }
      return null;
   }
}
