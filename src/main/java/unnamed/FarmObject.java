package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.GameCanvas;

/**
 * A farm animal (and the base of the pet that follows an avatar): its state from the server, and
 * a walk that waits, picks a goal (resetPosition), walks there and waits again.
 */
public abstract class FarmObject extends MovingSprite {
   /** Index of the animal on its farm, as the server counts them. */
   public int id;
   public int templateId;
   /** The two ailments, whose medicines are variants 1 and 2. */
   public boolean[] sickFlags = new boolean[2];
   public boolean hungry;
   public int health;
   /** Products ready to collect (0 none). */
   public int produce;
   /** Seconds lived; -1 unknown. */
   public int age;
   /** 0 young, 1 grown, 2 adult. */
   public int growthStage;
   /** Frame of the animal's sheet being drawn. */
   public int frameIndex;
   /** Focused by the player (drawn with the focus mark). */
   public boolean selected;

   /** The goal of the walk. */
   public Point position;
   /** Milliseconds per pixel walked; 0 or less walks a pixel every frame. */
   public int speed = 100;
   /** Pace of a walker whose speed follows it; 50 is the normal pace. */
   public int speedLevel = 50;
   public boolean moving;
   /** Which of the animal's images is shown (2 while it goes for food). */
   public int imageIndex;
   /** Frames to wait before the next walk. */
   public int waitTimer;
   /** Steps walked on the current heading. */
   public int stepCount;
   /** Direction of the walk in degrees, 0 up, 90 right. */
   public int heading;
   /** Distance of the goal when the walk started. */
   public int maxRange;
   private long lastStep;

   public FarmObject() {
   }

   public FarmObject(int x, int y, int id, byte templateId) {
      this.x = x;
      this.y = y;
      this.id = id;
      this.templateId = templateId;
      // The box is 24 by 24 units; offsetY is set to the same 24.
      this.width = 24;
      this.height = 24;
      this.offsetY = 24;
   }

   /** Places the animal where it starts on the farm. */
   public void prepare() {
      setPosition(this.x, this.y);
   }

   /** Puts the animal on a point, standing, with the goal and anchor there too. */
   public void setPosition(int x, int y) {
      this.position = new Point(x, y);
      setAnchor(x, y);
      startWander();
   }

   /** Stops and waits a while before the next walk. */
   public void startWander() {
      this.moving = false;
      this.moveState = 0;
      // Waits 20 frames plus a random extra taken from MathUtil.random(60).
      this.waitTimer = 20 + MathUtil.random(60);
   }

   /** Sets off towards position, facing it. */
   public void startMoving() {
      // With no goal yet there is nothing to face or measure, so the animal stays standing.
      if (this.position == null) {
         return;
      }
      this.anchorX = this.x;
      this.anchorY = this.y;
      // The y difference is flipped because screen y grows downward; 90 minus the angle puts it in
      // the heading's convention of 0 up and 90 right.
      this.heading = MathUtil.wrapAngle(90 - MathUtil.angle(this.position.x - this.x, this.y - this.position.y));
      this.maxRange = MathUtil.distance(this.x, this.y, this.position.x, this.position.y);
      this.stepCount = 0;
      // A goal straight above or below counts as right (facing 0).
      this.facing = this.position.x >= this.x ? 0 : MovingSprite.faceLeft;
      this.moving = true;
      this.moveState = 1;
   }

   /** Walks one pixel towards position when its time has come; arriving starts a wait. */
   public void updateMovement() {
      if (this.position == null || !this.moving) {
         return;
      }
      long now = System.currentTimeMillis();
      // lastStep moves only when a step is taken, so each step comes at least speed milliseconds
      // after the last one.
      if (this.speed > 0 && now - this.lastStep < this.speed) {
         return;
      }
      this.lastStep = now;
      // Each axis moves by its sign, so the walk is diagonal until one axis lines up. Example:
      // (0,0) to (3,1) passes (1,1), (2,1), (3,1).
      this.x += MathUtil.sign(this.position.x - this.x);
      this.y += MathUtil.sign(this.position.y - this.y);
      this.stepCount++;
      // Unit steps always land on the goal exactly, so this check always ends the walk.
      if (this.x == this.position.x && this.y == this.position.y) {
         startWander();
      }
   }

   /** Per-frame check of the animal's own state; none by default. */
   public void updateState() {
   }

   /** Picks the image (and with it the goal) of the animal's current state. */
   public void refreshImage() {
   }

   /** Picks the next goal; a point near where it stands by default. */
   public void resetPosition() {
      // The goal is picked inside a 60 by 40 box around the animal.
      this.position = new Point(this.x - 30 + MathUtil.random(60), this.y - 20 + MathUtil.random(40));
      if (Positioned.board != null && !Positioned.board.isWalkable(this.position.x, this.position.y)) {
         // An unwalkable goal becomes the current point, so the next step arrives at once and
         // starts a new wait.
         this.position = new Point(this.x, this.y);
      }
   }

   /** One frame: its state, then the walk, or the wait and a new goal. */
   public void update() {
      updateState();
      if (this.moving) {
         updateMovement();
      } else if (this.waitTimer > 0) {
         this.waitTimer--;
      } else {
         resetPosition();
         startMoving();
      }
      // The animation and bubble run every frame, while walking and while waiting.
      animate();
      updateBubble();
   }

   /** Steps the animation: two frames while it walks. */
   public void animate() {
      if (GameCanvas.tick % 4 == 0) {
         // Advances every fourth tick, between frames 0 and 1 while walking; standing resets to
         // frame 0.
         this.frameIndex = this.moving ? (this.frameIndex + 1) % 2 : 0;
      }
   }

   /** The animal's current image: the strip of its growth stage, cut in frames of its height. */
   public void draw(Graphics g) {
      ObjectTemplate template = Catalog.templateById(this.templateId);
      ImageFrame frame = template == null ? null : SpriteCache.get(template.stageSprites[this.growthStage]);
      // With no template or no loaded sprite, nothing is drawn, not even the bubble.
      if (frame == null) {
         return;
      }
      Image image = frame.image;
      // Number of frames in the strip, at least 1 so the modulo below never divides by zero.
      // Example: a strip 96 high at scale 2 holds 96 / 48 = 2 frames.
      int frames = Math.max(1, image.getHeight() / (this.height * Layout.scale));
      g.drawRegion(image, 0, this.frameIndex % frames * this.height * Layout.scale, image.getWidth(), this.height * Layout.scale,
            this.facing == MovingSprite.faceLeft ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
            this.x * Layout.scale, this.y * Layout.scale, Graphics.BOTTOM | Graphics.HCENTER);
      drawBubble(g);
   }
}
