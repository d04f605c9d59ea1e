/*
 * Shows a confirm prompt with the quit text and hands it a ReturnToMenuAction to run.
 */
package unnamed;

import main.GameCanvas;

final class ConfirmQuitAction implements Action {

    ConfirmQuitAction() {
    }

    /* (non-Javadoc)
     * @see unnamed.Action#execute()
     */
    public final void execute() {
        GameCanvas.showConfirm(Strings.quit, new ReturnToMenuAction());
    }

}
