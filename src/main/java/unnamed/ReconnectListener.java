package unnamed;

import main.GameCanvas;

/** Answers the lost-connection message: logs in again with the account saved in Resources. */
final class ReconnectListener implements Action {
   public final void execute() {
      Resources account = Resources.getInstance();
      RequestSender.getInstance().login(account.textStore.getText(), account.password.getText(), TextResources.dialogButtonLabels[11]);
      GameCanvas.showStatus(Strings.connecting);
   }
}
