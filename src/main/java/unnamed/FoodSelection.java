package unnamed;

/** Puts food in the feeder (variant 2) or the trough (3); the animals go to eat it. */
final class FoodSelection implements Action {
   private final byte variant;
   private final EntryFinder slot;

   FoodSelection(byte variant, EntryFinder slot) {
      this.variant = variant;
      this.slot = slot;
   }

   public final void execute() {
      // Any variant other than 2, not only 3, sets the trough's food.
      if (this.variant == 2) {
         FollowerSprite.foodId = this.slot.id;
      } else {
         ChaserSprite.foodId = this.slot.id;
      }
   }
}
