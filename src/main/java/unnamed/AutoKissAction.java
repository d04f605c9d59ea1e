package unnamed;

import main.GameCanvas;

/** Switches Auto Kiss on or off. */
final class AutoKissAction implements Action {
   /** Auto Kiss is on. */
   static boolean enabled;
   private final boolean on;

   AutoKissAction(boolean on) {
      this.on = on;
   }

   public final void execute() {
      // Setting this flag is the whole effect of the action; the message confirms the new state.
      enabled = this.on;
      GameCanvas.showMessage(this.on ? TextResources.autoKissOnMessage : TextResources.autoKissOffMessage);
   }
}
