package unnamed;

import main.GameCanvas;

/** Answers the lost-connection message: logs in again with the account saved in AccountStore. */
final class ReconnectListener implements Action {
   public final void execute() {
      AccountStore account = AccountStore.getInstance();
      // Uses the name and password fields as they are now, plus a fixed dialog label as the third
      // argument.
      RequestSender.getInstance().login(account.userName.getText(), account.password.getText(), TextResources.dialogButtonLabels[11]);
      // The status shows connecting as soon as the login is sent.
      GameCanvas.showStatus(Strings.connecting);
   }
}
