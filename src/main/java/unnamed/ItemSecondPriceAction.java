package unnamed;

import main.GameCanvas;

/**
 * Buys an item for the player, paid with the second currency (2); answered by -24.
 */
final class ItemSecondPriceAction implements Action {
   private final BaseSprite sprite;

   ItemSecondPriceAction(BaseSprite sprite) {
      this.sprite = sprite;
   }

   public final void execute() {
      // Currency 2; the menu closes at once, before the answer (-24) arrives.
      ClientPacketSender.getInstance().buyItem(this.sprite.id, 2);
      GameCanvas.closeMenu();
   }
}
