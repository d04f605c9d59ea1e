/*
 * Goes through every farm plot on a separate thread. It applies pesticide to plots with bugs and
 * weed killer to plots with weeds, then shows one message built from how many uses worked and
 * which supply failed.
 */
package unnamed;

import main.GameCanvas;

/** Kills the pests (medicine variant 7) and weeds (variant 3) of every plot, on a thread of its own. */
final class KillWeedsAndPestsAction implements Action, Runnable {
   public final void execute() {
      new Thread(this).start();
   }

   public final void run() {
      // While the splash is active, the whole pass is skipped and no message is shown.
      if (SplashCanvas.splashActive) {
         return;
      }
      GameCanvas.showStatus(TextResources.weedKillingInProgress);
      boolean found = false;
      int used = 0;
      String missing = null;
      for (int i = 0; i < FarmScreen.plots.size(); i++) {
         FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(i);
         if (plot.hasBugs) {
            found = true;
            if (CareAction.usePlotItem(i, 7)) {
               used++;
            } else {
               // Only the last failure in plot order is kept, so a later weed failure overwrites
               // an earlier pesticide one.
               missing = TextResources.pesticideOut;
            }
         }
         if (plot.hasWeeds) {
            found = true;
            if (CareAction.usePlotItem(i, 3)) {
               used++;
            } else {
               missing = TextResources.weedKillingDone;
            }
         }
      }
      if (!found) {
         GameCanvas.showMessage(TextResources.noWeedOrPest);
      } else if (missing == null) {
         GameCanvas.showMessage(TextResources.weedAndPestKilled);
      } else if (used > 0) {
         GameCanvas.showMessageWithNotice(TextResources.weedAndPestKilled, new Notice(TextResources.noticeLabel + missing));
      } else {
         GameCanvas.showMessage(missing);
      }
   }
}
