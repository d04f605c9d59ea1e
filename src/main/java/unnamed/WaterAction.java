package unnamed;

/** Waters the plot under the cursor (animation mode 1). */
final class WaterAction implements Action {
   private final FarmScreen screen;

   WaterAction(FarmScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      // Mode 1 is watering; this only sets the screen's mode.
      FarmScreen.setActiveModeFor(this.screen, (byte) 1, -1);
   }
}
