/*
 * Base sprite with an anchor point, a per-axis velocity of plus or minus stepSize, a moveState
 * gate and an optional speech bubble. tryMove and tryDash test the board through super.board and
 * only set velocity; they never change x or y themselves. moveState -1 freezes the sprite and 0
 * and 1 allow moves. States 2, 4 and 10 are kept but block movement.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import main.GameCanvas;

public class MovingSprite extends Positioned {
   public String label = "";
   public int frame;
   public int playerId;
   public boolean active = false;
   public Bubble bubble;
   public int anchorX;
   public int anchorY;
   public byte maxSpeed = 7;
   public byte hopSpeed;
   public byte hopOffset;
   public int velocityX = 0;
   public int velocityY = 0;
   public int stepSize = 4;
   public byte moveState = 0;
   public byte facing = MovingSprite.faceLeft;
   public static byte faceLeft = 2;

   public void drawBubble(Graphics graphics) {
      if(this.bubble != null && GameCanvas.currentScreen != ItemListScreen.getInstance()) {
         this.bubble.paint(graphics);
      }

   }

   /**
    * Sets the anchor and moves the sprite onto it at once.
    */
   public final void setAnchor(int anchorX, int anchorY) {
      this.anchorX = anchorX;
      this.x = this.anchorX;
      this.anchorY = anchorY;
      this.y = this.anchorY;
   }

   public void updateBubble() {
      if(this.bubble != null) {
         // The bubble sits 12 pixels above the sprite's top. It is dropped once finished, so
         // drawBubble stops painting it.
         this.bubble.setPosition(this.x, this.y - super.height - 12);
         if(this.bubble.isFinished()) {
            this.bubble = null;
         }
      }

   }

   /**
    * Returns true when the sprite does not move, with velocity zeroed, and false when a velocity
    * is set. Only the signs of dx and dy matter, since each axis gets plus or minus stepSize, and
    * a diagonal sets both axes.
    */
   public boolean tryMove(int dx, int dy) {
      if(this.moveState == -1) {
         this.velocityX = 0;
         this.velocityY = 0;
         return true;
      } else {
         // Any state other than 10, 2 or 4 is reset to 0 first, so only those three survive to
         // block the move.
         if(this.moveState != 10 && this.moveState != 2 && this.moveState != 4) {
            this.moveState = 0;
         }

         if(this.moveState != 0 && this.moveState != 1) {
            this.velocityX = 0;
            this.velocityY = 0;
            return true;
         } else {
            this.moveState = 1;
            int checkX = this.x;
            int checkY = this.y;
            // In mode 2, walkability is probed from the anchor instead of the current position.
            if(super.mode == 2) {
               checkX = this.anchorX;
               checkY = this.anchorY;
            }

            if(super.board.isWalkable(checkX + dx, checkY + dy)) {
               if(dx != 0) {
                  if(dx > 0) {
                     this.velocityX = this.stepSize;
                  } else {
                     this.velocityX = -this.stepSize;
                  }
               }

               if(dy != 0) {
                  if(dy > 0) {
                     this.velocityY = this.stepSize;
                     return false;
                  }

                  this.velocityY = -this.stepSize;
               }

               return false;
            } else {
               this.velocityX = 0;
               this.velocityY = 0;
               return true;
            }
         }
      }
   }

   public final boolean tryDash(int dx, int dy) {
      // Looks for a side passage: the cell at the probe and the cell one step ahead, both 24
      // pixels to one side, must hold 80. When one is found it starts moving sideways, pins the
      // anchor on the original axis, refreshes the city map selection and returns true.
      if(this.moveState != 0 && this.moveState != 1) {
         return false;
      } else {
         int checkX = this.x;
         // Mode 0 probes 7 pixels ahead in the direction of a horizontal step.
         if(super.mode == 0 && dx != 0) {
            checkX += dx < 0?-7:7;
         }

         int nearCell;
         int baseCell;
         int farCell;
         if(dx != 0) {
            // For a horizontal step, above (y - 24) is tried before below (y + 24).
            nearCell = super.board.cellAt(checkX + dx, this.y - 24);
            baseCell = super.board.cellAt(checkX, this.y - 24);
            if(nearCell == 80 && baseCell == 80) {
               this.velocityY = -this.stepSize;
               this.anchorX = checkX;
               CityMapScreen.getInstance();
               CityMapScreen.refreshSelection();
               return true;
            }

            farCell = super.board.cellAt(checkX + dx, this.y + 24);
            int farBaseCell = super.board.cellAt(checkX, this.y + 24);
            if(farCell == 80 && farBaseCell == 80) {
               this.velocityY = this.stepSize;
               this.anchorX = checkX;
               CityMapScreen.getInstance();
               CityMapScreen.refreshSelection();
               return true;
            }
         } else if(dy != 0) {
            // For a vertical step, left (x - 24) is tried before right (x + 24); the 7-pixel probe
            // does not apply because dx is 0.
            nearCell = super.board.cellAt(checkX - 24, this.y + dy);
            baseCell = super.board.cellAt(checkX - 24, this.y);
            if(nearCell == 80 && baseCell == 80) {
               this.velocityX = -this.stepSize;
               this.anchorY = this.y;
               CityMapScreen.getInstance();
               CityMapScreen.refreshSelection();
               return true;
            }

            farCell = super.board.cellAt(checkX + 24, this.y + dy);
            int farSideCell = super.board.cellAt(checkX + 24, this.y);
            if(farCell == 80 && farSideCell == 80) {
               this.velocityX = this.stepSize;
               this.anchorY = this.y;
               CityMapScreen.getInstance();
               CityMapScreen.refreshSelection();
               return true;
            }
         }

         return false;
      }
   }

   public void paint(Graphics graphics, int offsetX, int offsetY) {
   }
}
