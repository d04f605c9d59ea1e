package unnamed;

/**
 * The fall of a thrown drop: it moves by its velocity, gravity adds 1 a frame, and it stops at
 * its floor.
 */
public final class DropMotion {
   private final GridCell drop;
   public boolean landed;

   public DropMotion(GridCell drop) {
      this.drop = drop;
   }

   public final void update() {
      if (this.landed) {
         return;
      }
      this.drop.x += this.drop.velocityX;
      this.drop.y += this.drop.velocityY;
      this.drop.velocityY++;
      // The drop lands only while falling, so on the way up it can pass its floor line without
      // stopping.
      if (this.drop.velocityY > 0 && this.drop.y >= this.drop.floorY) {
         this.drop.y = this.drop.floorY;
         this.landed = true;
      }
   }
}
