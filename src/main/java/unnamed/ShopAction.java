package unnamed;

/**
 * Chooses an item of the shop: offers its two prices.
 */
final class ShopAction implements Action {
   private final BaseSprite sprite;

   ShopAction(CityMapScreen screen, BaseSprite sprite) {
      this.sprite = sprite;
   }

   public final void execute() {
      // The price offer is built from the sprite given at construction, not from the current
      // selection.
      CityMapScreen.showPrice(this.sprite);
   }
}
