/*
 * Follows a link. It opens a private chat when a target id is set, otherwise opens a non-empty
 * URL, otherwise sends the body to the address. It also holds a scaled sleep helper.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

class LinkAction implements Action {
   private LinkInfo target;

   LinkAction(LinkInfo target) {
      this.target = target;
   }

   public final void execute() {
      if (this.target.targetId != -1) {
         RequestSender.getInstance().openPrivateChat(this.target.targetId);
         GameCanvas.refresh();
      } else if (this.target.url != null && !this.target.url.equals("")) {
         GameMidlet.openUrl(this.target.url);
      } else {
         GameMidlet.sendMessage(this.target.address, this.target.body);
      }

   }

   /**
    * Sleeps ms times MenuBuilder.menuOffset. An interrupt just ends the sleep early.
    */
   public static void pause(int ms) {
      try {
         Thread.sleep(MenuBuilder.menuOffset * ms);
      } catch (InterruptedException e) {
      }

   }

   LinkAction() {
   }
}
