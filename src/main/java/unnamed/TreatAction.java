/*
 * Looks up the animal's item of variant 1 in stock and uses it on that animal through the farm
 * screen, passing the item's own id. With no such item it shows the no-items message instead.
 */
package unnamed;

import main.GameCanvas;

/** Gives the animal the medicine of its second ailment (item variant 1). */
final class TreatAction implements Action {
   private final FarmScreen screen;
   private final FarmObject animal;

   TreatAction(FarmScreen screen, FarmObject animal) {
      this.screen = screen;
      this.animal = animal;
   }

   public final void execute() {
      SpriteEntry item = Stock.itemFor(this.animal, 1);
      if (item == null) {
         GameCanvas.showMessage(Strings.noItemsText);
         return;
      }
      FarmScreen.useItemOnAnimalFor(this.screen, item, item.id, this.animal);
   }
}
