/*
 * Runs a farm creature that wanders at random until the shared foodId is set. It then takes the
 * shared chaseTarget as its position and calls FarmScreen.eatFood once close to it. The static
 * fields are shared by every instance.
 */
package unnamed;

public final class ChaserSprite extends FarmObject {
   public static byte instanceCount = 0;
   public static short foodId = -1;
   public static Point chaseTarget;

   public ChaserSprite() {
   }

   public ChaserSprite(int id, byte templateId) {
      super(0, 0, id, templateId);
      ++instanceCount;
   }

    public final void prepare() {
      // x starts after totalCols + 3 columns of 24 pixels, plus a random multiple of 4; y is 48
      // plus a random multiple of 4.
      this.setPosition((FarmScreen.totalCols + 3) * 24 + (MathUtil.random((super.board.mapWidth - FarmScreen.totalRows - FarmScreen.totalCols - 5) * 6) << 2), 48 + (MathUtil.random(30) << 2));
   }

    /**
     * Without a food id the chaser is always inactive.
     */
    public final void updateState() {
      if(foodId == -1) {
         super.active = false;
      } else {
         if(super.moving && !super.active) {
            super.active = true;
         }

      }
   }

    public final void resetPosition() {
      super.position = new Point();
      this.refreshImage();
   }

    public final void refreshImage() {
      if(super.active) {
         super.imageIndex = 2;
         // The position is the chaseTarget object itself, not a copy.
         super.position = chaseTarget;
      } else {
         int x = 288 + (MathUtil.random(126) << 2);
         int y = 24 + (MathUtil.random(36) << 2);
         super.position = new Point(x, y);
      }
   }

    public final void updateMovement() {
      // While idle, each call has a random chance to reset the speed to 200.
      if(!super.active && MathUtil.random(2) == 0) {
         super.speed = 200;
      }

      // Checked before moving, so arrival uses last tick's position. A distance under 18 fires the
      // meal once and restores the idle speed of 200.
      if(super.active && MathUtil.distance(chaseTarget.x, chaseTarget.y, super.x, super.y) < 18) {
         super.active = false;
         super.moving = false;
         super.speed = 200;
          FarmScreen.getInstance();
          FarmScreen.eatFood(foodId, super.id);
      }

      super.updateMovement();
   }
}
