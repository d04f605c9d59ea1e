package unnamed;

import main.GameCanvas;

/** Answers the lost-connection message: logs in again with the account saved in Resources. */
final class ReconnectListener implements Action {
   public final void execute() {
      Resources account = Resources.getInstance();
      // the login reply is read only while no stage handler is set
      MessageDispatcher.getInstance().delegate = null;
      ChatService.getInstance().login(account.textStore.getText(), account.password.getText(), TextResources.dialogButtonLabels[11]);
      GameCanvas.showStatus(Strings.connecting);
   }
}
