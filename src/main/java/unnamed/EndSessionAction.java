/*
 * Ends the session: it disconnects the socket, sets the midlet stage to 8, and drops the
 * dispatcher delegate, account data and cached home and chat screens. It also stops music and runs
 * any right soft-key action before clearing effects and showing login.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

final class EndSessionAction implements Action {
   public final void execute() {
      SocketClient.getInstance().disconnect();
      GameMidlet.stage = 8;
      MessageDispatcher.getInstance().delegate = null;
      AccountStore.getInstance().release();
      GameCanvas.menu.enabled = false;
      PlayerHome.instance = null;
      ChatScreen.instance = null;
      MusicPlayer.instance.stopPlayer();
      if (Keyboard.getInstance().rightCommand.action != null) {
         Keyboard.getInstance().rightCommand.action.execute();
      }

      Effects.clear();
      GameCanvas.showLoginScreen();
   }
}
