package unnamed;

/**
 * One of the four entries of the city's options (CityMapScreen.layoutHome): the settings screen
 * (SettingsScreen), furniture to place, arranging what is placed, leaving the home.
 */
final class SettingsAction implements Action {
   private final CityMapScreen screen;
   private final int index;

   SettingsAction(CityMapScreen screen, int index) {
      this.screen = screen;
      this.index = index;
   }

   public final void execute() {
      switch (this.index) {
         case 0:
            // onEnter records the current screen as the one the settings return to.
            SettingsScreen.getInstance().onEnter();
            break;
         case 1:
            PlayerHome.getInstance().showFurniture();
            break;
         case 2:
            PlayerHome.getInstance().showPlaced();
            break;
         // Any index other than 0 to 2 leaves the home.
         default:
            this.screen.resetAndExit();
            break;
      }
   }
}
