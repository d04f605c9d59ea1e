package unnamed;

/** A food entry of the utilities menu: goes to that shop (CityMapScreen.setCityState). */
final class FoodShopAction implements Action {
   private final int shop;

   FoodShopAction(int shop) {
      this.shop = shop;
   }

   public final void execute() {
      // The shop number is cut to a byte, so values above 127 wrap to negative.
      CityMapScreen.getInstance().setCityState((byte) this.shop);
   }
}
