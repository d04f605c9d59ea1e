/*
 * Feeds one animal according to its template's category. Categories 2 and 3 open the screen's food
 * list for that category and throw nothing. Any other category scans the warehouse in order and
 * throws the first matching food. If nothing matches, a no-items message is shown.
 */
package unnamed;

import main.GameCanvas;

/** Feeds a hungry animal: food thrown to it (walkers and fish), or the feeder's food menu. */
final class FeedAnimalAction implements Action {
   private final FarmScreen screen;
   private final FarmObject animal;

   FeedAnimalAction(FarmScreen screen, FarmObject animal) {
      this.screen = screen;
      this.animal = animal;
   }

   public final void execute() {
      ObjectTemplate template = Catalog.templateById(this.animal.templateId);
      if (template.category == 2 || template.category == 3) {
         this.screen.showAnimalFood((byte) template.category);
         return;
      }
      for (int i = 0; i < FarmScreen.warehouse.size(); i++) {
         EntryFinder slot = (EntryFinder) FarmScreen.warehouse.elementAt(i);
         SpriteEntry item = FarmScreen.findItemDef(slot.id);
         // A slot matches when its item has variant 5 and its type equals the category or is 101;
         // for example, category 4 accepts type 4 or 101.
         if (item.variant == 5 && (item.type == template.category || item.type == 101)) {
            // Category 1 passes 0; every other category passes 1.
            this.screen.throwFood(slot, template.category == 1 ? 0 : 1);
            return;
         }
      }
      GameCanvas.showMessage(Strings.noItemsText);
   }
}
