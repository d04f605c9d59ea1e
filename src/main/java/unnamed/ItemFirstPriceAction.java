package unnamed;

import main.GameCanvas;

/**
 * Buys an item for the player, paid with money (currency 1); answered by -24.
 */
final class ItemFirstPriceAction implements Action {
   private final BaseSprite sprite;

   ItemFirstPriceAction(BaseSprite sprite) {
      this.sprite = sprite;
   }

   public final void execute() {
      // Currency 1; the menu closes at once, before the answer arrives.
      ClientPacketSender.getInstance().buyItem(this.sprite.id, 1);
      GameCanvas.closeMenu();
   }
}
