/*
 * Action that passes its fixed URL to GameMidlet.openUrl each time it is executed.
 */
package unnamed;

import main.GameMidlet;

final class OpenUrlAction implements Action {
    private String url;

    public OpenUrlAction(String url) {
        this.url = url;
    }

    public final void execute() {
        GameMidlet.openUrl(this.url);
    }
}
