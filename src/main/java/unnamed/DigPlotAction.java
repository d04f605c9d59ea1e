package unnamed;

/** Digs up a plot from its menu; a living crop asks first. */
final class DigPlotAction implements Action {
   private final FarmScreen screen;
   private final EventRecord plot;

   DigPlotAction(FarmScreen screen, EventRecord plot) {
      this.screen = screen;
      this.plot = plot;
   }

   public final void execute() {
      FarmScreen.cursor.x = this.plot.tileX;
      FarmScreen.cursor.y = this.plot.tileY;
      FarmScreen.confirmClearPlot(this.screen, this.plot);
   }
}
