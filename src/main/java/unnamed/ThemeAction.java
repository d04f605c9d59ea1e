package unnamed;

/** A food entry of the utilities menu: goes to that shop (CityMapScreen.setCityState). */
final class ThemeAction implements Action {
   private final int shop;

   ThemeAction(int shop) {
      this.shop = shop;
   }

   public final void execute() {
      CityMapScreen.getInstance().setCityState((byte) this.shop);
   }
}
