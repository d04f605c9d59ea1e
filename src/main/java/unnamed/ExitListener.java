package unnamed;

import main.GameMidlet;

/** Answers a server message that ends the session (-10 with its exit flag): OK ends the MIDlet. */
final class ExitListener implements Action {
   public final void execute() {
      // destroyApp(true) is called unconditionally, so the MIDlet cannot refuse to end.
      GameMidlet.midlet.destroyApp(true);
   }
}
