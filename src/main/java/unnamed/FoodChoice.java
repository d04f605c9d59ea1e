/*
 * Action bound to one warehouse slot and one animal template. Executing it throws that slot's
 * food, passing 0 for category-1 templates and 1 otherwise, as FeedAnimalAction does.
 */
package unnamed;

/** Throws the chosen food to the selected animal's kind. */
final class FoodChoice implements Action {
   private final FarmScreen screen;
   private final EntryFinder slot;
   private final ObjectTemplate template;

   FoodChoice(FarmScreen screen, EntryFinder slot, ObjectTemplate template) {
      this.screen = screen;
      this.slot = slot;
      this.template = template;
   }

   public final void execute() {
      this.screen.throwFood(this.slot, this.template.category == 1 ? 0 : 1);
   }
}
