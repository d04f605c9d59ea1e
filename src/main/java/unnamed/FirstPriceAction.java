package unnamed;

import main.GameCanvas;

/**
 * Buys an item as a gift for the selected player, paid with money (currency 1).
 */
final class FirstPriceAction implements Action {
   private final AnimatedSprite sprite;

   FirstPriceAction(AnimatedSprite sprite) {
      this.sprite = sprite;
   }

   public final void execute() {
      if (CityMapScreen.selectedPlayer != null) {
         RegionSender.getInstance().give(CityMapScreen.selectedPlayer.playerId, this.sprite.id, 1);
      }
      // The menu closes even when no player is selected.
      GameCanvas.closeMenu();
   }
}
