/*
 * Places and wanders the creature at random multiples of 4 inside FarmScreen.mapBounds.
 * updateState only switches it from inactive to active. The arrival check in updateMovement is the
 * only way back to inactive.
 */
package unnamed;

/**
 * Wanders until launched, then walks to the shared targetPoint and eats the food on arrival.
 */
public final class FollowerSprite extends FarmObject {
   public static byte instanceCount = 0;
   public static byte baseColumns = 5;
   public static short foodId = -1;
   public static Point targetPoint;
   public static Point homePoint;

   public FollowerSprite() {
   }

   public FollowerSprite(int id, byte templateId) {
      super(0, 0, id, templateId);
      ++instanceCount;
   }

    public final void prepare() {
      this.setPosition(
		FarmScreen.mapBounds.x + 48 + (MathUtil.random((FarmScreen.totalCols - 2) * 6) << 2),
		FarmScreen.mapBounds.y + 24 + (MathUtil.random(12) << 2));
   }

    public final void resetPosition() {
      super.position = new Point();
      if(!super.active) {
          super.position = new Point(
                FarmScreen.mapBounds.x + 12 + (MathUtil.random(FarmScreen.totalCols * 6) << 2),
                FarmScreen.mapBounds.y + 12 + (MathUtil.random(18) << 2));
      }else{
          // The active position is the shared targetPoint object itself.
          super.position = targetPoint;
      }
   }

    public final void updateState() {
      if(super.moving && !super.active) {
         if(foodId != -1) {
            super.active = true;
            return;
         }

      }
   }

    public final void updateMovement() {
      // Movement runs first, so the arrival test below uses this tick's position.
      super.updateMovement();
      // Arrival means within 20 pixels horizontally and 15 vertically. Clearing active and moving
      // makes the meal happen once.
      if(super.active && MathUtil.abs(targetPoint.x - super.x) < 20 && MathUtil.abs(targetPoint.y - super.y) < 15) {
         super.active = false;
         super.moving = false;
          FarmScreen.getInstance();
          FarmScreen.eatFood(foodId, super.id);
      }

      // Speed is recomputed every tick from speedLevel: 50 gives 100 and 52 gives 200.
      super.speed = 100 + 50 * (super.speedLevel - 50);
   }
}
