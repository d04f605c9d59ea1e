package unnamed;

/**
 * The farm's images by id (Effects.imageCache) as a lookup that answers null while an image has
 * not arrived.
 */
public final class SpriteCache {
   public static ImageFrame get(int id) {
      // The cache is keyed by the id as a decimal string, so id 7 is looked up as "7".
      return (ImageFrame) Effects.imageCache.get(id + "");
   }
}
