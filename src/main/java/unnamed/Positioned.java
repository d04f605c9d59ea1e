package unnamed;

/**
 * Base of everything placed on a map: position, size, kind and drawing depth, and the walkable
 * board that movers test. Positions are in map units; drawing multiplies them by Layout.scale.
 */
public abstract class Positioned {
   /** The map that movers check for walkable cells. */
   public static BoardConfig board;
   /**
    * x and y are in map units. Drawing multiplies them by Layout.scale.
    */
   public int x;
   public int y;
   /** 0 for creatures, 5 for placed items. */
   public int type;
   /** 1 for MapSprite objects. */
   public int category;
   public int width;
   public int height;
   public int mode;
   public int depth;
   /** Height of the sprite's top above its position, where floating numbers start. */
   public int offsetY;
   /** Ticks the current animation frame has shown. */
   public int frameTimer;
}
