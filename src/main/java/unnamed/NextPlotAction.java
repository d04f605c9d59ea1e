package unnamed;

import main.GameCanvas;

/** Sows the chosen seed on a hoed queued plot, then walks on to the next one; out of it, stops. */
final class NextPlotAction implements Action {
   /** The id of the seed chosen for the walk (FarmScreen.onActionSelected 7). */
   static int seedId;
   private final FarmScreen screen;
   private final Point entry;

   NextPlotAction(FarmScreen screen, Point entry) {
      this.screen = screen;
      this.entry = entry;
   }

   public final void execute() {
      // The seed is looked up again on every plot. When the stack runs out, the walk ends with a
      // message, because the next plot is never queued.
      EntryFinder seed = EntryFinder.findById(FarmScreen.getInventory(), seedId);
      if (seed == null) {
         GameCanvas.showMessage(TextResources.seedsOutMessage);
         return;
      }
      // Sows the seed's current inventory index on the plot given by entry.value.
      FarmScreen.plantFromInventory(FarmScreen.getInventory().indexOf(seed), this.entry.value);
      // Reached only after sowing, so the walk moves on only from a plot that was sown.
      FarmScreen.runNextQueuedFor(this.screen);
   }
}
