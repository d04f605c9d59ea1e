/*
 * Leaves the current session. Without a connection it shows a status and resets the canvas;
 * otherwise it shows the login screen. In both cases it then sends command 4 with the stored user
 * name.
 */
package unnamed;

import main.GameCanvas;

final class LogoutAction implements Action {
    private final String userName;

    LogoutAction(String userName) {
        this.userName = userName;
    }

    public final void execute() {
        if (!SocketClient.getInstance().connected) {
            GameCanvas.showStatus(Strings.notConnected);
            GameCanvas.resetCanvas();
        } else {
            GameCanvas.showLoginScreen();
        }

        RequestSender.getInstance().sendCommand((byte) 4, this.userName);
    }
}
