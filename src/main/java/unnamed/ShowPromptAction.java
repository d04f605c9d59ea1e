package unnamed;

import main.GameCanvas;

final class ShowPromptAction implements Action {

    ShowPromptAction() {
    }

    /* (non-Javadoc)
     * @see unnamed.Action#execute()
     */
    public final void execute() {
        // Shows the quit prompt with ReturnToMenuAction as its follow-up.
        GameCanvas.showConfirm(Strings.quit, new ReturnToMenuAction());
    }

}
