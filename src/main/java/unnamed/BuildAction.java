package unnamed;

/**
 * Gives an item of the gift list to the selected player: offers its two prices.
 */
final class BuildAction implements Action {
   private final BaseSprite sprite;

   BuildAction(BaseSprite sprite) {
      this.sprite = sprite;
   }

   public final void execute() {
      // The sprite's id is the item to buy.
      CityMapScreen.getInstance().buyGift(this.sprite.id);
   }
}
