package unnamed;

import java.util.Hashtable;

/**
 * The world map stage (8) as the server drives it: the scene its cursor is on (57 and up: the
 * shops, opened with the shop of CityMapScreen.pendingAction) and the data blocks it sends (-94).
 */
public final class WorldView {
   /** The last block of each type, by type. */
   public final Hashtable blocks = new Hashtable();

   /** Puts the cursor on scene id; a shop scene opens the shop. */
   public final void setCursor(int sceneId) {
      BoardConfig.mapId = sceneId;
      // Scene ids from 57 upwards are shops.
      if (sceneId >= 57) {
         CityMapScreen.getInstance().openShop();
      }
   }

   public final void onData(byte type, byte[] data) {
      // A later block of the same type replaces the earlier one.
      this.blocks.put(new Byte(type), data);
   }
}
