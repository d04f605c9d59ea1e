package unnamed;

/**
 * A kind of farm animal from the farm catalogue: its name, icons, category (1 walker fed by
 * throws, 2 follower at the feeder, 3 chaser at the trough, 4 fish), growth time, prices and the
 * image of each growth stage.
 */
public final class ObjectTemplate {
   public int id;
   public String name;
   public int iconId;
   /** Icon of its product slot while a product waits there. */
   public int activeIconId;
   /**
    * 1 to 4, as listed for the class.
    */
   public int category;
   /** Image of its product, -1 when it gives none. */
   public int productSpriteId = -1;
   public int growMinutes;
   /** Price in coins and in gold. */
   public int[] prices = new int[2];
   /** Image id of each growth stage (0 young, 1 grown, 2 adult). */
   public short[] stageSprites = new short[3];
}
