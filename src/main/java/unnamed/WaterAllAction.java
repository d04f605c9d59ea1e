package unnamed;

import main.GameCanvas;

/** Waters every plot that needs it (item 100), on a thread of its own. */
final class WaterAllAction implements Action, Runnable {
   public final void execute() {
      // Runs on its own thread so the caller is not held while every plot is watered.
      new Thread(this).start();
   }

   public final void run() {
      if (SplashCanvas.splashActive) {
         return;
      }
      GameCanvas.showStatus(TextResources.wateringInProgress);
      // A count of 0 from water() means no plot needed watering.
      GameCanvas.showMessage(CareAction.water() > 0 ? TextResources.wateredDone : TextResources.nothingAtAll);
   }
}
