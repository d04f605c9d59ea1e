package unnamed;

import main.GameCanvas;

/**
 * Buys an item as a gift for the selected player, paid with the second currency (2).
 */
final class SecondPriceAction implements Action {
   private final AnimatedSprite sprite;

   SecondPriceAction(AnimatedSprite sprite) {
      this.sprite = sprite;
   }

   public final void execute() {
      // With no player selected nothing is sent, but the menu still closes.
      if (CityMapScreen.selectedPlayer != null) {
         RegionSender.getInstance().give(CityMapScreen.selectedPlayer.playerId, this.sprite.id, 2);
      }
      GameCanvas.closeMenu();
   }
}
