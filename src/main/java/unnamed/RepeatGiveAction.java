package unnamed;

import main.GameCanvas;

final class RepeatGiveAction implements Action, Runnable {
   private boolean checkRequested;
   private int count;

   public RepeatGiveAction(boolean checkRequested) {
      this.checkRequested = checkRequested;
   }

   /**
    * Runs in two phases. The first queues a prompt whose answer runs a second instance. The second
    * accepts a count of 1..10 and alerts otherwise.
    */
   public final void execute() {
      if (!this.checkRequested) {
         MenuBuilder.queueAction(TextResources.feedCountLabels[0], new RepeatGiveAction(true), 1);
      } else {
         // parseInt throws NumberFormatException when the title is not a number.
         this.count = Integer.parseInt(MenuBuilder.getCurrentTitle());
         if (this.count > 0 && this.count <= 10) {
            (new Thread(this)).start();
         } else {
            GameCanvas.showMessage(TextResources.feedCountLabels[1]);
         }

      }
   }

   /**
    * Runs on its own thread so the pauses, 100 * menuOffset ms each, do not block input.
    */
   public final void run() {
      GameCanvas.showStatus(TextResources.feedCountLabels[2]);

      for(int i = 0; i < this.count; ++i) {
         MenuBuilder.showMessage(TextResources.feedCountLabels[3]);
         MenuAction.pause(100);
      }

      GameCanvas.showMessage(new StringBuffer().append(TextResources.feedCountLabels[4]).append(this.count).append(TextResources.feedCountLabels[5]).toString());
   }
}
