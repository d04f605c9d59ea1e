package unnamed;

/** Sows the chosen seed on a hoed queued plot, then walks on to the next one. */
final class NextPlotAction implements Action {
   private final FarmScreen screen;
   private final Point entry;

   NextPlotAction(FarmScreen screen, Point entry) {
      this.screen = screen;
      this.entry = entry;
   }

   public final void execute() {
      FarmScreen.plantFromInventory(FarmScreen.pendingIndex, this.entry.value);
      FarmScreen.runNextQueuedFor(this.screen);
   }
}
