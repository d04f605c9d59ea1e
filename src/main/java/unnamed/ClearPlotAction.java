package unnamed;

/** Hoes an empty or dead plot, or digs up a plot from its menu (a living crop asks first). */
final class ClearPlotAction implements Action {
   private final FarmScreen screen;
   private final FarmPlot plot;

   ClearPlotAction(FarmScreen screen, FarmPlot plot) {
      this.screen = screen;
      this.plot = plot;
   }

   public final void execute() {
      // Puts the farm cursor on the plot's tile before asking to clear it.
      FarmScreen.cursor.x = this.plot.tileX;
      FarmScreen.cursor.y = this.plot.tileY;
      FarmScreen.confirmClearPlot(this.screen, this.plot);
   }
}
