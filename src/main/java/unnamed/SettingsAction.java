package unnamed;

/**
 * One of the four entries of the home menu of the city options (CityMapScreen.layoutHome):
 * furniture to place, arranging what is placed, the guest list, leaving the home.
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
            Slot.getInstance().showFurniture();
            break;
         case 1:
            Slot.getInstance().showPlaced();
            break;
         case 2:
            Slot.getInstance().requestGuests();
            break;
         default:
            this.screen.resetAndExit();
            break;
      }
   }
}
