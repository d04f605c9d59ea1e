/*
 * Uses the item chosen from a menu on whatever the map currently has in focus, cast to a farm
 * animal, passing the slot's id rather than the item's own id.
 */
package unnamed;

/** Uses the chosen item on the selected animal. */
final class ToolChoice implements Action {
   private final FarmScreen screen;
   private final SpriteEntry item;
   private final EntryFinder slot;

   ToolChoice(FarmScreen screen, SpriteEntry item, EntryFinder slot) {
      this.screen = screen;
      this.item = item;
      this.slot = slot;
   }

   public final void execute() {
      FarmScreen.useItemOnAnimalFor(this.screen, this.item, this.slot.id, (FarmObject) GameMap.focusTarget);
   }
}
