package unnamed;

import main.GameMidlet;

/** Copies the selected city's items into the current game state. */
final class CopyItemsAction implements Action {
    public final void execute() {
        // Needs selectedPlayer set; unlike CountOption, there is no null check.
        GameMidlet.player.items = CityMapScreen.selectedPlayer.items;
    }
}
