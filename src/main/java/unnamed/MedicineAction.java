package unnamed;

/** Uses a plot item (pesticide, weed killer) on a plot: its animation, then the request (65). */
final class MedicineAction implements Action {
   private final FarmScreen screen;
   private final SpriteEntry item;
   private final int plotIndex;

   MedicineAction(FarmScreen screen, SpriteEntry item, int plotIndex) {
      this.screen = screen;
      this.item = item;
      this.plotIndex = plotIndex;
   }

   public final void execute() {
      // plotIndex must lie within FarmScreen.plots, or elementAt throws.
      FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(this.plotIndex);
      // The cursor is put on the plot's tile, so the animation plays over it.
      FarmScreen.cursor.x = plot.tileX;
      FarmScreen.cursor.y = plot.tileY;
      // Variant 7 plays the spray of variant 3.
      byte mode = this.item.variant == 7 ? 3 : this.item.variant;
      FarmScreen.setActiveModeFor(this.screen, mode, this.item.id);
      // The request is sent right after the mode is set, in the same call.
      FarmPacketSender.getInstance().useItem(FarmScreen.worldId, this.plotIndex, this.item.id);
   }
}
