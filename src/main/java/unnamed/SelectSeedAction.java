/*
 * Runs on a new thread, walking FarmScreen.plots in order and sending setCrop for each plot whose
 * cropId is -1, pausing 20 between sends, while a local copy of the seed amount lasts.
 */
package unnamed;

import main.GameCanvas;

/** Sows one seed of the warehouse on every empty plot while seeds last, on a thread of its own. */
final class SelectSeedAction implements Action, Runnable {
   private final EntryFinder seed;

   SelectSeedAction(EntryFinder seed) {
      this.seed = seed;
   }

   public final void execute() {
      new Thread(this).start();
   }

   public final void run() {
      if (SplashCanvas.splashActive) {
         return;
      }
      GameCanvas.showStatus(TextResources.sowingInProgress);
      int left = this.seed.amount;
      int sown = 0;
      for (int i = 0; i < FarmScreen.plots.size(); i++) {
         if (((FarmPlot) FarmScreen.plots.elementAt(i)).cropId != -1) {
            continue;
         }
         // With 2 seeds and 3 empty plots, two are sown and the third ends here with the
         // out-of-seeds message instead of the done one.
         if (left <= 0) {
            GameCanvas.showMessage(TextResources.seedsOutMessage);
            return;
         }
         FarmPacketSender.getInstance().setCrop(FarmScreen.worldId, i, this.seed.id);
         left--;
         sown++;
         LinkAction.pause(20);
      }
      GameCanvas.showMessage(sown > 0 ? TextResources.sowingDone : TextResources.nothingToDoSow);
   }
}
