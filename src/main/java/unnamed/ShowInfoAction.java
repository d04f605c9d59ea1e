package unnamed;

import main.GameCanvas;

// Passes the entry's id on and closes the menu
final class ShowInfoAction implements Action {
    private final EntryFinder entry;

    ShowInfoAction(EntryFinder itemStack) {
        this.entry = itemStack;
    }

    public final void execute() {
        // Passes the entry id, not its value.
        RegionSender.getInstance().useEntry(this.entry.id);
        GameCanvas.closeMenu();
    }
}
