/*
 * Looks up the animal's item of variant 4 in stock and uses it on that animal through the farm
 * screen, or shows the no-items message when no such item is found.
 */
package unnamed;

import main.GameCanvas;

/** Gives a weak animal a tonic (item variant 4). */
final class TonicAction implements Action {
   private final FarmScreen screen;
   private final FarmObject animal;

   TonicAction(FarmScreen screen, FarmObject animal) {
      this.screen = screen;
      this.animal = animal;
   }

   public final void execute() {
      SpriteEntry item = Stock.itemFor(this.animal, 4);
      if (item == null) {
         GameCanvas.showMessage(Strings.noItemsText);
         return;
      }
      FarmScreen.useItemOnAnimalFor(this.screen, item, item.id, this.animal);
   }
}
