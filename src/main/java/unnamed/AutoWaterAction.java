/*
 * Points the shared static farm cursor at the queued plot's tile, then switches the screen to mode
 * 1, passing -1 as the item id.
 */
package unnamed;

/** Waters a queued plot of a care walk. */
final class AutoWaterAction implements Action {
   private final FarmScreen screen;
   private final FarmPlot plot;

   AutoWaterAction(FarmScreen screen, FarmPlot plot) {
      this.screen = screen;
      this.plot = plot;
   }

   public final void execute() {
      FarmScreen.cursor.x = this.plot.tileX;
      FarmScreen.cursor.y = this.plot.tileY;
      FarmScreen.setActiveModeFor(this.screen, (byte) 1, -1);
   }
}
