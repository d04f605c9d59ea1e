/*
 * Asks RequestSender to open page 0, then switches the canvas to the login screen.
 */
package unnamed;

import main.GameCanvas;

final class ReturnToMenuAction implements Action {

    ReturnToMenuAction() {
    }

    /* (non-Javadoc)
     * @see unnamed.Action#execute()
     */
    public final void execute() {
        RequestSender.getInstance().openPage(0);
        GameCanvas.showLoginScreen();
    }

}
