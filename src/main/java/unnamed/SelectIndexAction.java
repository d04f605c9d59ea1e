package unnamed;

import main.GameCanvas;

// Opens the given tab and closes the menu
final class SelectIndexAction implements Action {
    private final int tab;

    SelectIndexAction(int tab) {
        this.tab = tab;
    }

    public final void execute() {
        // Opens the tab on panel 1 before the menu closes.
        RegionSender.getInstance().openTab(1, this.tab);
        GameCanvas.closeMenu();
    }
}
