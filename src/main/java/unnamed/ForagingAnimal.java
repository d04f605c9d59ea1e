package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A farm animal that eats what is thrown to it (a walker, or a fish in the pond): it goes for a
 * free drop of its list of FarmScreen.pendingDrops, eats it on arrival, and otherwise keeps near
 * the first animal of its kind (leaderId).
 */
public abstract class ForagingAnimal extends FarmObject {
   /** Id of the first animal of the same template, which the others keep near. */
   public int leaderId;
   /** 0 while it wanders; targetMode while it goes for food. */
   public int targetMode = 1;
   /** Sideways sway while it walks. */
   public int slideOffset;
   /** Image id of the sheet drawn (the image of its growth stage). */
   public int sheet;
   /** Height of its jump while it eats. */
   public int bob;
   /** The map it moves on, which tells the water from the land. */
   public GameMap map = GameCanvas.mapView;
   private GridCell food;

   public ForagingAnimal(int id, byte templateId) {
      super(0, 0, id, templateId);
   }

   /** A free drop of its list that has landed where it can go, or null. */
   public GridCell pickFood() {
      // Each type has its own list of drops in pendingDrops, picked by this.type.
      for (int i = 0; i < FarmScreen.pendingDrops[this.type].size(); i++) {
         GridCell cell = (GridCell) FarmScreen.pendingDrops[this.type].elementAt(i);
         // A drop qualifies only when no animal has claimed it (occupied 0), it has landed, and
         // its cell is walkable.
         if (cell.occupied == 0 && cell.motion.landed && BoardConfig.isWalkable(cell.x, cell.y)) {
            return cell;
         }
      }
      return null;
   }

   /** Sets the goal near a point. */
   public void setPositionNear(Point center) {
      this.position = new Point(center.x, center.y);
   }

   /** Near the first animal of its kind, or near where it stands. */
   public void resetPosition() {
      FarmObject first = FarmScreen.findAnimal(this.leaderId);
      // The leader itself, or an animal whose leader is not found, falls back to the default goal.
      if (first != null && first != this) {
         // The goal lands in a box about 40 by 30 centred on the leader, so the group stays
         // loosely together.
         this.position = new Point(first.x - 20 + MathUtil.random(40), first.y - 15 + MathUtil.random(30));
      } else {
         super.resetPosition();
      }
   }

   public void update() {
      if (this.food == null) {
         // a fish (FishSprite) picks among the drops at random, so only when there are some
         GridCell drop = FarmScreen.pendingDrops[this.type].size() > 0 ? pickFood() : null;
         if (drop != null) {
            // Claiming the drop makes pickFood skip it for the other animals until it is eaten and
            // removed.
            drop.occupied++;
            this.food = drop;
            this.mode = this.targetMode;
            setPositionNear(new Point(drop.x, drop.y));
            startMoving();
         }
      } else if (MathUtil.distance(this.x, this.y, this.food.x, this.food.y) < 8 || !this.moving) {
         // Eaten: the unit goes from the warehouse through the server (65).
         FarmScreen.pendingDrops[this.type].removeElement(this.food);
         // The drop leaves the map's effects as well as the pending list.
         GameMap.effects.removeElement(this.food);
         // Eating happens within 8 px of the drop, or as soon as the animal stops moving, even
         // short of it.
         FarmScreen.eatFood(this.food.itemId, this.id);
         this.food = null;
         this.mode = 0;
         this.hungry = false;
         // bob steps up by one per update from -4 back to 0, a jump lasting four updates.
         this.bob = -4;
      }
      if (this.bob < 0) {
         this.bob++;
      }
      // The sway is 0 while standing. While moving it follows stepCount.
      this.slideOffset = this.moving ? MathUtil.sin(this.stepCount * 20) * 2 / 1024 : 0;
      super.update();
   }

   /** Steps the animation (frame) and takes the sheet of its growth stage. */
   public void animate() {
      // frame cycles through 0 to 11.
      this.frame = (this.frame + 1) % 12;
      ObjectTemplate template = Catalog.templateById(this.templateId);
      if (template != null) {
         // growthStage must index stageSprites. An unknown template keeps the previous sheet.
         this.sheet = template.stageSprites[this.growthStage];
      }
   }

   public void draw(Graphics g) {
      // The sway and jump are applied only for drawing and restored afterwards, so movement and
      // distance checks never see them.
      int x = this.x;
      int y = this.y;
      this.x += this.slideOffset;
      this.y += this.bob;
      super.draw(g);
      this.x = x;
      this.y = y;
   }
}
