package unnamed;

import main.GameCanvas;

/** Switches Auto Kiss on or off. */
final class ToggleAction implements Action {
   /** Auto Kiss is on. */
   static boolean enabled;
   private final boolean on;

   ToggleAction(boolean on) {
      this.on = on;
   }

   public final void execute() {
      enabled = this.on;
      GameCanvas.showMessage(this.on ? TextResources.autoKissOnMessage : TextResources.autoKissOffMessage);
   }
}
