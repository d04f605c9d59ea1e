package unnamed;

import main.GameMidlet;

final class OpenUrlAction implements Command2 {
    private String url;

    public OpenUrlAction(String url) {
        this.url = url;
    }

    public final void execute() {
        GameMidlet.openUrl(this.url);
    }
}
