/*
 * Asks the stock for the animal's variant-0 item and hands that item, its id and the animal to the
 * farm screen to use.
 */
package unnamed;

import main.GameCanvas;

/** Gives the animal the medicine of its first ailment (item variant 0). */
final class CureAction implements Action {
   private final FarmScreen screen;
   private final FarmObject animal;

   CureAction(FarmScreen screen, FarmObject animal) {
      this.screen = screen;
      this.animal = animal;
   }

   public final void execute() {
      SpriteEntry item = Stock.itemFor(this.animal, 0);
      // A null item shows a message and stops, so the farm screen is not called.
      if (item == null) {
         GameCanvas.showMessage(Strings.noItemsText);
         return;
      }
      FarmScreen.useItemOnAnimalFor(this.screen, item, item.id, this.animal);
   }
}
