package unnamed;

import main.GameCanvas;

/** What the client still has queued to show; the server's cancel (-96) drops it. */
public final class TaskManager {
   private static TaskManager instance;
   /** Requests sent and not yet answered. */
   public int pending;

   public static TaskManager getInstance() {
      if (instance == null) {
         instance = new TaskManager();
      }
      return instance;
   }

   /** Drops the notices queued behind the open dialogs. */
   public final void cancel() {
      // Only the queued notices go; the dialogs already open and the pending count stay as they
      // are.
      GameCanvas.notices.removeAllElements();
   }
}
