package unnamed;

/**
 * The options button of the city screen: lays out its settings menu.
 */
final class CityMenuAction implements Action {
   private final CityMapScreen screen;

   CityMenuAction(CityMapScreen screen) {
      this.screen = screen;
   }

   public final void execute() {
      // Lays out the screen it was made with, not the shared instance.
      this.screen.layoutHome();
   }
}
