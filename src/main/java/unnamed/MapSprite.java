/*
 * Map object drawn according to its kind. Negative kinds pick special visuals: the buy-land icon,
 * the tutorial marker, grouped farm objects and animated boxes. Kind 0 draws catalogue item 243. x
 * and y are unscaled map units, multiplied by Layout.scale when drawing. The no-argument
 * constructor parks the sprite at 10000,10000.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Map object with category 1, which removeMarkers checks before treating an entry as a MapSprite.
 */
public class MapSprite extends Positioned {
   public int id;
   public int kind;
   /**
    * Width used, halved, to cull negative kinds horizontally.
    */
   public short size;

   /**
    * The byte argument only selects this constructor, so kind, x and y stay 0.
    */
   public MapSprite(byte b) {
      this.category = 1;
   }

   public MapSprite(int kind, int x, int y, int size) {
      this.category = 1;
      this.kind = kind;
      this.x = x;
      this.y = y;
      this.size = (short)size;
   }

   public MapSprite() {
      this.category = 1;
      this.x = 10000;
      this.y = 10000;
   }

   public void draw(Graphics gfx) {
      // Negative kinds are culled against the camera's horizontal span using half of size.
      // Non-negative kinds are drawn without the check.
      if (this.kind >= 0 || this.x * Layout.scale + this.size / 2 >= Camera.getInstance().x && this.x * Layout.scale - this.size / 2 <= Camera.getInstance().x + GameCanvas.screenWidth) {
         int x = this.x * Layout.scale;
         int y = this.y * Layout.scale;
         switch(this.kind) {
         case -10:
         case -3:
            gfx.drawImage(FarmScreen.buyLandIcon, x, y, Graphics.BOTTOM | Graphics.RIGHT);
            break;
         case -9:
            // The tutorial marker shows only while a tutorial runs. Its item bobs with blinkFrame:
            // frames 0..7 give offsets -10..-3.
            if (GameCanvas.tutorial != null) {
               gfx.drawImage(BoardConfig.markerImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
               Catalog.drawItem(gfx, 900, x, y + GameCanvas.tutorial.blinkFrame - 10, 33);
            }
            break;
         case -8:
            drawObjects(gfx, x, y, FarmScreen.typeOnePositions);
            break;
         case -7:
            drawObjects(gfx, x, y, FarmScreen.typeTwoPositions);
            break;
         case -6:
            FarmScreen.tcBox.drawChecked(0, x, y, 0, 3, gfx);
            // The second layer is drawn only when a food id is set, that is, not -1.
            if (ChaserSprite.foodId != -1) {
               FarmScreen.tcBox.drawChecked(1, x, y, 0, 3, gfx);
            }
            break;
         case -5:
            FarmScreen.mBox.drawChecked(0, x, y, 0, 3, gfx);
            if (FollowerSprite.foodId != -1) {
               FarmScreen.mBox.drawChecked(2, x, y, 0, 3, gfx);
            }
            break;
         case -2:
            // The cut animation appears only while a farm mode is active, and it is mirrored when
            // the player faces left.
            if (FarmScreen.activeMode != -1) {
               FarmScreen.cutBox.drawChecked(FarmScreen.animFrame, x, y, ((MovingSprite)GameMidlet.player).facing == MovingSprite.faceLeft ? 2 : 0, 3, gfx);
            }
            break;
         case 0:
            Catalog.drawItem(gfx, 243, x, y, 33);
         }

      }
   }

   /**
    * Scans the positions for one whose scaled point equals this sprite's and draws that template's
    * icon. If any animal of that template has produce, it draws the active icon over it and
    * returns at the first such animal.
    */
   private static void drawObjects(Graphics gfx, int x, int y, Vector positions) {
      for(int i = 0; i < positions.size(); ++i) {
         Point pt;
         if ((pt = (Point)positions.elementAt(i)).x * Layout.scale == x && pt.y * Layout.scale == y) {
            ObjectTemplate objectTemplate;
            // Point.value is used as the template id, both for the lookup and for matching
            // animals.
            if ((objectTemplate = Catalog.templateById(pt.value)).iconId != -1) {
               Catalog.drawItem(gfx, objectTemplate.iconId, x, y, 3);
            }

            for(int j = 0; j < FarmScreen.animals.size(); ++j) {
               FarmObject crop;
               if ((crop = (FarmObject)FarmScreen.animals.elementAt(j)).templateId == pt.value && crop.produce > 0) {
                  Catalog.drawItem(gfx, objectTemplate.activeIconId, x, y, 3);
                  return;
               }
            }
         }
      }

   }
}
