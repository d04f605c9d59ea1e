/*
 * Points the shared static farm cursor at the queued plot's tile, then switches the screen to mode
 * 0, passing -1 as the item id.
 */
package unnamed;

/** Hoes a queued plot of a sowing walk. */
final class AutoPlotAction implements Action {
   private final FarmScreen screen;
   private final FarmPlot plot;

   AutoPlotAction(FarmScreen screen, FarmPlot plot) {
      this.screen = screen;
      this.plot = plot;
   }

   public final void execute() {
      FarmScreen.cursor.x = this.plot.tileX;
      FarmScreen.cursor.y = this.plot.tileY;
      FarmScreen.setActiveModeFor(this.screen, (byte) 0, -1);
   }
}
