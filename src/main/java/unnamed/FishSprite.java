/*
 * A fish on the farm map with a growing bubble and an occasional blink-and-hop. update advances
 * the bubble counter and blink timer and sets the frame and vertical offset before the superclass
 * update; draw paints the bubble. Placement uses a 24-pixel grid, and pickFood draws from the
 * fish's list of queued drops.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FishSprite extends ForagingAnimal {
   public static int speed = 5;
   private Point bubble;
   private byte blinkTimer = 0;

   public FishSprite(int sheet, byte level) {
      super(sheet, level);
      super.depth = 0;
      super.type = 1;
      ((Positioned) this).depth = 7;
      this.bubble = new Point(-10, 0, MathUtil.random(8));
   }

   public final void update() {
      // On first use, and whenever the counter reads 6, the bubble moves to the fish: 3 to its
      // right for a stage-2 fish facing 0, else 3 to its left.
      if (this.bubble.value == 6 || this.bubble.x == -10) {
         this.bubble.x = super.x + (super.growthStage == 2 && super.facing == 0?3:-3);
         this.bubble.y = super.y + 2;
      }

      this.bubble.value++;
      // The counter restarts once it passes 17 × (3 - growthStage), a limit of 51 at stage 0 and
      // 17 at stage 2, and it stays 0 while blinking; draw shows the bubble only below 16.
      if (bubble.value > 17 * (3 - super.growthStage) || this.blinkTimer > 0) {
         bubble.value = 0;
      }

      super.frameIndex = Effects.getSheet(super.sheet).frameTable[super.moveState][((MovingSprite)this).frame];
      if(MathUtil.random(100) == 2 && this.blinkTimer <= 0 && super.moveState == 0) {
         this.blinkTimer = (byte)8;
      }

      if(this.blinkTimer > 0) {
         // Timer values 8 to 6 show frame 2, 5 to 3 show frame 3, and 2 to 1 show frame 4. After
         // the decrement the offsets run -6, -7, -8, -9, -8, -7, -6, -5, a short hop up and back.
         super.frameIndex = (byte)(2 - this.blinkTimer / 3 + 2);
         this.blinkTimer--;
         super.bob = this.blinkTimer;
         if(super.bob >= 4) {
            super.bob = (byte)(4 - this.blinkTimer % 4);
         }

         super.bob += 5;
         super.bob = (byte)(- super.bob);
      } else {
         super.bob = 0;
      }

      super.update();
   }

   public final void draw(Graphics g) {
      super.draw(g);
      if(bubble.value < 16) {
         g.setColor(Rope.colors[BoardConfig.colorScheme]);
         // The outline is value wide and half as high, centred on the bubble point and scaled by
         // Layout.scale; value 8 gives an 8×4 box starting at x-4, y-2.
         g.drawRoundRect((this.bubble.x - bubble.value / 2) * Layout.scale, (this.bubble.y - bubble.value / 4) * Layout.scale, (bubble.value) * Layout.scale, (bubble.value / 2) * Layout.scale, (bubble.value) * Layout.scale, (bubble.value) * Layout.scale);
      }
   }

   public final void prepare() {
      super.position = new Point();
      int x = FarmScreen.mapStart.x + MathUtil.random(FarmScreen.totalRows - 1) * 24;
      super.anchorX = x;
      super.position.x = x;
      super.x = x;
      int y = FarmScreen.mapStart.y + 12 + MathUtil.random(2) * 24;
      super.anchorY = y;
      super.position.y = y;
      super.y = y;
   }

   public final void initRandomPosition() {
      super.position = new Point(FarmScreen.mapStart.x + 30 + MathUtil.random(FarmScreen.totalRows - 2) * 24, FarmScreen.mapStart.y + 12 + MathUtil.random(2) * 24);
   }

   public final void setPositionNear(Point center) {
      super.position = new Point(center.x - 10 + MathUtil.random(20), center.y - 10 + MathUtil.random(20));
   }

   /**
    * Returns false when a step starts and true otherwise. A moveState of -1, any state but 0 and
    * 1, or a blocked target zeroes the velocity, and only axes with a non-zero step get ±stepSize.
    */
   public final boolean moveBy(int xStep, int yStep) {
      if(super.moveState != -1) {
         if(super.moveState == 0 || super.moveState == 1) {
            super.moveState = 1;
            int targetX = super.anchorX + xStep;
            int targetY = super.anchorY + yStep;
            if(!super.map.isBlocked(targetX, targetY)) {
               if(xStep != 0) {
                  if(xStep > 0) {
                     super.velocityX = super.stepSize;
                  } else {
                     super.velocityX = -super.stepSize;
                  }
               }

               if(yStep != 0) {
                  if(yStep > 0) {
                     super.velocityY = super.stepSize;
                  } else {
                     super.velocityY = -super.stepSize;
                  }
               }

               return false;
            }

            super.velocityX = 0;
            super.velocityY = 0;
            return true;
         }

         super.velocityX = 0;
         super.velocityY = 0;
      } else {
         super.velocityX = 0;
         super.velocityY = 0;
      }

      return true;
   }

   /**
    * The randomly chosen drop is returned only if its cell is free on the map and unoccupied;
    * otherwise the result is null.
    */
   public final GridCell pickFood() {
      int index = MathUtil.random(FarmScreen.pendingDrops[super.type].size());
      GridCell cell = ((GridCell)FarmScreen.pendingDrops[super.type].elementAt(index));
      if(!super.map.isBlocked(((Positioned) cell).x, cell.y)) {
         if(cell.occupied == 0) {
            return cell;
         }
      }
      return null;
   }
}
