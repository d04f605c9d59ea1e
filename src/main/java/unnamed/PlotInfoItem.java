/*
 * A menu item that acts as its own action; choosing it builds a message from the plot's crop
 * label, its stage out of 5 and its soil percentage.
 */
package unnamed;

import main.GameCanvas;

/** Tells what grows on the plot under the cursor, its stage and its soil. */
final class PlotInfoItem extends MenuItem implements Action {
   PlotInfoItem(String text) {
      super(text, 0);
      this.action = this;
   }

   public final void execute() {
      FarmPlot plot = null;
      // The loop does not stop at a match, so if several plots share the cursor's tile, the last
      // one wins.
      for (int i = 0; i < FarmScreen.plots.size(); i++) {
         FarmPlot p = (FarmPlot) FarmScreen.plots.elementAt(i);
         if (p.tileX == FarmScreen.cursor.x && p.tileY == FarmScreen.cursor.y) {
            plot = p;
         }
      }
      // With no plot under the cursor, or a plot with no crop (-1), no message is shown.
      if (plot == null || plot.cropId == -1) {
         return;
      }
      SeedInfo seed = Catalog.seedById(plot.cropId);
      StringBuffer text = new StringBuffer(seed.label);
      text.append('\n').append(Strings.plotLabel).append(": ").append(plot.stage).append("/5");
      text.append('\n').append(plot.soil).append('%');
      GameCanvas.showMessage(text.toString());
   }
}
