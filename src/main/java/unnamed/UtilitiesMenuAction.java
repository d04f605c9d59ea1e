package unnamed;

/** The utilities entry of the city's options: opens the utilities menu. */
final class UtilitiesMenuAction implements Action {
   public final void execute() {
      // Holds no state, so every instance opens the same menu.
      MenuBuilder.showUtilitiesMenu();
   }
}
