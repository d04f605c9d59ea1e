/*
 * Action that, when executed, has the farm screen throw the food held in one warehouse slot.
 */
package unnamed;

/** Throws fish food into the pond. */
final class FeedAction implements Action {
   private final FarmScreen screen;
   private final EntryFinder slot;

   FeedAction(FarmScreen screen, EntryFinder slot) {
      this.screen = screen;
      this.slot = slot;
   }

   public final void execute() {
      // Passes 1, the same value FeedAnimalAction and FoodChoice pass for any template category
      // other than 1.
      this.screen.throwFood(this.slot, 1);
   }
}
