package unnamed;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The view over the current map: its top-left corner in pixels, and the point it scrolls towards,
 * at most scroll pixels per update.
 */
public final class Camera {
   private static Camera instance;
   /** Set while the view pans to a guide marker. */
   public static boolean moving;
   /** Set while the view stays on a chosen object. */
   public static boolean locked;
   private static int scroll = 20;
   public int x;
   public int y;
   public int targetX;
   public int targetY;
   /** Updates since the local player last moved. */
   public int idleTime;

   public static Camera getInstance() {
      if (instance == null) {
         instance = new Camera();
      }
      return instance;
   }

   /** Sets how many pixels the view moves per update. */
   public static void setScroll(int pixels) {
      // Zero or negative becomes 1, so the view always reaches its target.
      scroll = pixels > 0 ? pixels : 1;
   }

   /** Scrolls towards a view centred on the pixel point (px, py). */
   public final void moveTo(int px, int py) {
      // The target is the top-left corner. On a screen 240 wide, px 500 gives targetX 380.
      this.targetX = px - GameCanvas.screenWidth / 2;
      this.targetY = py - GameCanvas.screenHeight / 2;
   }

   /** Centres the view on the local player at once. */
   public final void center() {
      Positioned player = GameMidlet.player;
      // Player coordinates are scaled by Layout.scale into pixels.
      this.moveTo(player.x * Layout.scale, player.y * Layout.scale);
      // Setting x and y to the target skips the scrolling.
      this.x = this.targetX;
      this.y = this.targetY;
   }

   public final void reset() {
      this.x = this.y = this.targetX = this.targetY = 0;
      this.idleTime = 0;
   }

   public final void update() {
      // Counts every update. Only reset() zeroes it here.
      ++this.idleTime;
      this.x += step(this.targetX - this.x);
      this.y += step(this.targetY - this.y);
   }

   /**
    * Clamps the move to the range -scroll to scroll. With scroll 20, a distance of 55 gives 20 and
    * -7 gives -7.
    */
   private static int step(int distance) {
      if (distance > scroll) {
         return scroll;
      }
      return distance < -scroll ? -scroll : distance;
   }
}
