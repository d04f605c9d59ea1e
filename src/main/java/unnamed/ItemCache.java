package unnamed;

/**
 * Keeps the images of the region on show: entering another region drops the map images of the
 * one left, which the new region asks for again as it draws them.
 */
public final class ItemCache {
   private static ItemCache instance;
   /**
    * -1 for none; a load of region -1 is then taken as unchanged and clears nothing.
    */
   private int region = -1;

   public static ItemCache getInstance() {
      if (instance == null) {
         instance = new ItemCache();
      }
      return instance;
   }

   public final void load(byte region) {
      if (region != this.region) {
         // Only a change of region drops the images; loading the same region again keeps them.
         Catalog.frameImages.clear();
         this.region = region;
      }
   }

   public final void clear() {
      Catalog.frameImages.clear();
      // The region is forgotten too, so the next load treats any region but -1 as new.
      this.region = -1;
   }
}
