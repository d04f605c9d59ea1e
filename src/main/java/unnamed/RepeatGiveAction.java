/*
 * Two-stage action. The first execute opens a number prompt whose confirm runs a new instance with
 * checkRequested set. That instance reads the count and, for 1 to 10, sends the chat line that
 * many times on a background thread, then reports the total.
 */
package unnamed;

import main.GameCanvas;

final class RepeatGiveAction implements Action, Runnable {
   private boolean checkRequested;
   private int count;

   public RepeatGiveAction(boolean checkRequested) {
      this.checkRequested = checkRequested;
   }

   public final void execute() {
      if (!this.checkRequested) {
         MenuBuilder.showInputPrompt(TextResources.feedCountLabels[0], new RepeatGiveAction(true), 1);
      } else {
         // parseInt throws NumberFormatException when the text is not a number.
         this.count = Integer.parseInt(MenuBuilder.getInputText());
         // Counts outside 1..10 show an error message instead of starting the thread.
         if (this.count > 0 && this.count <= 10) {
            (new Thread(this)).start();
         } else {
            GameCanvas.showMessage(TextResources.feedCountLabels[1]);
         }

      }
   }

   public final void run() {
      GameCanvas.showStatus(TextResources.feedCountLabels[2]);

      for(int i = 0; i < this.count; ++i) {
         MenuBuilder.sendChatLine(TextResources.feedCountLabels[3]);
         // Spaces the lines by 100 times menuOffset milliseconds.
         LinkAction.pause(100);
      }

      GameCanvas.showMessage(new StringBuffer().append(TextResources.feedCountLabels[4]).append(this.count).append(TextResources.feedCountLabels[5]).toString());
   }
}
