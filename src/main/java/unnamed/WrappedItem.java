package unnamed;

/**
 * An Action that activates a menu item, as choosing it would.
 */
final class WrappedItem implements Action {
   private final MenuItem item;

   WrappedItem(MenuItem item) {
      this.item = item;
   }

   public final void execute() {
      // Takes the same path as choosing the item in a menu.
      this.item.activate();
   }
}
