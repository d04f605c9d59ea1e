/*
 * Stores a screen and an entry and, when executed, passes the entry to that screen's openItem.
 */
package unnamed;

// Hands the entry to the screen
final class ApplyEntryAction implements Action {
    private CityMapScreen screen;
    private final EntryFinder entry;

    ApplyEntryAction(CityMapScreen screen, EntryFinder itemStack) {
        this.screen = screen;
        this.entry = itemStack;
    }

    public final void execute() {
        this.screen.openItem(this.entry);
    }
}
