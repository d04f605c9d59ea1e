package unnamed;

import main.GameCanvas;

/**
 * Buys the items of the automatic care (GameConfig) that the warehouse holds fewer than FULL of,
 * up to FULL each, with coins.
 */
final class RestockCareItemsAction implements Action {
   private static final int FULL = 10;

   public final void execute() {
      if (SplashCanvas.splashActive) {
         return;
      }
      boolean bought = false;
      // Entry 0 of settings is never checked; only entries from 1 on are read as item ids, and an
      // id of 0 or less is skipped.
      for (int i = 1; i < GameConfig.settings.length; i++) {
         int itemId = GameConfig.settings[i];
         int count = Stock.count(itemId);
         if (itemId > 0 && count < FULL) {
            // Tops the stack up to FULL: holding 3 asks for 7.
            FarmPacketSender.getInstance().buyItem((short) itemId, (byte) 1, FULL - count);
            bought = true;
         }
      }
      if (!bought) {
         GameCanvas.showMessage(TextResources.itemsRemainMessage);
      }
   }
}
