package unnamed;

import main.GameMidlet;

/** Copies the selected city's items into the current game state. */
final class ResetSettingsAction implements Command2 {
    public final void execute() {
        GameMidlet.player.items = CityMapScreen.selectedPlayer.items;
    }
}
