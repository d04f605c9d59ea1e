package unnamed;

import main.GameCanvas;

/**
 * Chooses an item of a server menu: in mode 99 it is picked and sent back to the menu's owner
 * (-78), otherwise its prices are offered.
 */
final class ItemAction implements Action {
   private final BaseSprite sprite;
   private final int mode;
   private final int owner;

   ItemAction(BaseSprite sprite, short[] ids, int index, int mode, int owner, String[] names) {
      this.sprite = sprite;
      this.mode = mode;
      this.owner = owner;
   }

   public final void execute() {
      // Mode 99 picks: the item's id goes back with -78 and the menu closes; any other mode leaves
      // it open and shows the prices.
      if (this.mode == 99) {
         RegionSender.getInstance().choose((byte) -78, this.owner, this.mode, this.sprite.id);
         GameCanvas.closeMenu();
      } else {
         CityMapScreen.showPrice(this.sprite);
      }
   }
}
