/*
 * Simulates and draws a line cast by an Avatar. attachTo computes two anchor points from the
 * owner's equipped item frames and starts a throw timer. During the throw, update toggles the
 * owner's moveState, then calls launch to gather every point on the second anchor, and afterwards
 * relaxes the chain with distance constraints while the free end arcs out. Once a pass corrects
 * nothing the line is settled: its end drifts around a pivot, ripple rings cycle near it, and
 * pulling shortens the segments until a hanging line can become tangled. draw renders the mirrored
 * renderPoints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class Rope {
    private static int baseLength = 10;
    private int facing = 1;
    /**
     * The constructor replaces this with 7 plus MathUtil.random(4), and the point arrays are sized
     * from it once, so it must not change afterwards.
     */
    public byte pointCount = (byte)9;
    public Avatar owner;
    /**
     * World positions used by the simulation; renderPoints holds the same points mirrored around
     * the owner for drawing.
     */
    Point[] points;
    Point[] renderPoints;
    /**
     * Start points taken from the owner's frames 3 and 14; launch gathers the line on the second
     * one.
     */
    private Point[] anchors;
    private int launchTicks = 0;
    int segmentLength = baseLength;
    /**
     * Vertical speed of the free end while it arcs; negative moves it up, and each airborne update
     * adds 1.
     */
    private int fallSpeed = -8;
    /**
     * 0 while the chain is still being corrected, 1 once a full pass moved nothing; draw also
     * leaves out the last segment when it is 1.
     */
    int settled = 0;
    int throwTimer = -1;
    private int dotCycle = 25;
    /**
     * Catalog id of the bubble drawn above the owner while hanging; a value of 0 or less draws
     * none.
     */
    int bubbleId = -1;
    private int moveDelay;
    boolean pulling = false;
    boolean hanging = false;
    boolean pendingReset = false;
    private boolean tangled = false;
    /**
     * Two ripple rings whose value is the current ring size; they start 15 apart so they pulse out
     * of step, and an x of -10 marks a ring not yet placed.
     */
    private Point[] dots;
    /**
     * The end drifts from cursor toward target around pivot; a pivot value of -1 means the drift
     * has not been set up yet.
     */
    private Point pivot;
    private Point target;
    private Point cursor;
    public static int[] colors = new int[]{12577266, 10341591};
    private int idleCounter = 0;
    private int idleTimer = 0;
    private int animFrame = 0;

    public Rope() {
        this.pointCount = (byte)(7 + MathUtil.random(4));
        this.dots = new Point[2];
        for (int i = 0; i < 2; i = i + 1) {
            this.dots[i] = new Point(-10, 0, i * 15);
        }

        this.anchors = new Point[2];
        this.anchors[0] = new Point();
        this.anchors[1] = new Point();
        this.points = new Point[this.pointCount];
        this.renderPoints = new Point[this.pointCount];
        for (int i = 0; i < this.pointCount; i = i + 1) {
            this.points[i] = new Point();
            this.renderPoints[i] = new Point();
        }

        this.pivot = new Point(0, 0, -1);
        this.target = new Point(0, 0, -1);
        this.cursor = new Point();
    }

    /**
     * Returns the line to its unthrown state with a new launch speed of -(10 + random(4));
     * segmentLength, pivot and bubbleId are left unchanged.
     */
    public final void reset() {
        this.launchTicks = 0;
        this.settled = 0;
        this.fallSpeed = -(10 + MathUtil.random(4));
        this.throwTimer = -1;
        this.pulling = false;
        this.hanging = false;
        this.tangled = false;
    }

    public final void attachTo(Avatar mob) {
        this.owner = mob;
        // Owner facing 0 maps to +1 and any other value to -1; update uses this factor to mirror x
        // offsets.
        if (mob.facing == 0) {
            this.facing = 1;
        } else {
            this.facing = -1;
        }
        this.reset();
        this.throwTimer = 0;
        this.bubbleId = 0;
        // An equipped item with refId 0 or more is replaced by the sprite it refers to, and the
        // result must be an AnimatedSprite or the cast throws.
        BaseSprite sprite = Catalog.findEquipped(mob.items, 70);
        if (sprite.refId >= 0) {
            sprite = Catalog.findSprite(sprite.refId);
        }
        AnimatedSprite creature = (AnimatedSprite)sprite;
        SheetRegion frame0 = Catalog.frames[creature.frameIds[3]];
        SheetRegion frame1 = Catalog.frames[creature.frameIds[14]];
        int offsetX = mob.x;
        int offsetY = mob.y + mob.jumpOffset;
        // Each anchor is the owner position plus the frame's offset and width, scaled; y is also
        // reduced by 5 per scale step above 1, so scale 2 with a y offset of 10 gives owner y +
        // 15.
        this.anchors[0].x = offsetX + creature.xOffsets[3] * Layout.scale + frame0.srcWidth * Layout.scale;
        this.anchors[0].y = offsetY + creature.yOffsets[3] * Layout.scale - 5 * (Layout.scale - 1);
        this.anchors[1].x = offsetX + creature.xOffsets[14] * Layout.scale + frame1.srcWidth * Layout.scale;
        this.anchors[1].y = offsetY + creature.yOffsets[14] * Layout.scale - 5 * (Layout.scale - 1);
        this.pivot.value = -1;
        if (mob.playerId == GameMidlet.player.playerId) {
            CityMapScreen.getInstance();
            CityMapScreen.setMenuState((byte)13);
        }
    }

    public final void launch() {
        this.launchTicks = this.launchTicks + 1;
        this.segmentLength = baseLength;
        // Stacking every point on the second anchor lets the constraint passes unfold the line
        // from there as the free end flies.
        for (int i = 0; i < this.pointCount; i = i + 1) {
            this.points[i].x = this.anchors[1].x;
            this.points[i].y = this.anchors[1].y;
        }
    }

    public final void anchorTo(int side) {
        this.points[0].x = this.anchors[side].x;
        this.points[0].y = this.anchors[side].y;
        if (side == 1) {
            this.owner.moveState = 13;
        } else {
            this.owner.moveState = 2;
        }
    }

    public final void update() {
        if (this.owner == null) {
            return;
        }
        this.animFrame = this.animFrame + 1;
        if (this.animFrame >= 6) {
            this.animFrame = 0;
        }
        if (this.launchTicks != 0) {
            if (this.settled == 1) {
                // Once settled, the inner points 1 to pointCount-3 sink 6 px per update before the
                // passes below pull them back within segment length, which makes the line sag.
                for (int i = 1; i < this.pointCount - 2; i = i + 1) {
                    this.points[i].y += 6;
                }
                // Jiggle cycle: at count 1 the points shift 6 px left, at counts 5 to 7 they shift
                // 6 px right each update, and after count 14 the cycle restarts once idleTimer
                // runs out.
                if (this.tangled && this.bubbleId > 0) {
                    this.idleCounter = this.idleCounter + 1;
                    if (this.idleCounter < 2) {
                        for (int i = 1; i < this.pointCount; i = i + 1) {
                            this.points[i].x -= 6;
                        }
                    } else {
                        if (this.idleCounter > 4 && this.idleCounter < 8) {
                            for (int i = 1; i < this.pointCount; i = i + 1) {
                                this.points[i].x += 6;
                            }
                        } else {
                            if (this.idleCounter > 14) {
                                this.idleTimer = this.idleTimer - 1;
                                if (this.idleTimer < 0) {
                                    this.idleCounter = 0;
                                    this.idleTimer = MathUtil.random(20);
                                }
                            }
                        }
                    }
                } else {
                    this.idleTimer = MathUtil.random(20);
                }
                // The one-time tightening from 10 to 7 applies only if pulling has not already
                // shortened the length.
                if (this.segmentLength == baseLength) {
                    this.segmentLength = 7;
                }
            }
            // i records whether either pass moved a point; if neither did, the line counts as
            // settled.
            int i = 0;
            int last = this.pointCount - 1;
            // While not hanging, a settled line leaves its last point out of this pass so the
            // drift below controls it; while hanging, every point is constrained.
            int settleFactor = 1;
            if (this.hanging) {
                settleFactor = 0;
            }
            // Pull each point toward its predecessor while the segment is too long
            for (int seg = 1; seg < this.pointCount - this.settled * settleFactor; seg = seg + 1) {
                int dist;
                // Only gaps over segmentLength + 1 are corrected, and the point moves the whole
                // excess toward its neighbour: a gap of 16 with length 10 moves it 6 px. y is
                // negated because screen y grows downward.
                if ((dist = MathUtil.distance(this.points[seg].x, this.points[seg].y, this.points[seg - 1].x, this.points[seg - 1].y)) > this.segmentLength + 1) {
                    i = 1;
                    int excess = dist - this.segmentLength;
                    int curAngle = MathUtil.angle(this.points[seg - 1].x - this.points[seg].x, -(this.points[seg - 1].y - this.points[seg].y));
                    int dx = excess * MathUtil.cos(MathUtil.wrapAngle(curAngle)) >> 10;
                    int dy = -(excess * MathUtil.sin(MathUtil.wrapAngle(curAngle))) >> 10;
                    this.points[seg].x += dx;
                    this.points[seg].y += dy;
                }
            }
            // The free end flies up until it reaches the owner's height
            if (this.points[last].y < this.owner.y + this.owner.jumpOffset + 5) {
                // x only grows here, and the mirroring below turns it for the other facing. With
                // fallSpeed -12 the end rises by 12, 11, 10 px and so on, then falls, and it stops
                // once it is at or below the owner's level plus 5.
                this.points[last].x += 10;
                this.points[last].y += this.fallSpeed;
                this.fallSpeed = this.fallSpeed + 1;
            }
            if (!this.hanging) {
                // Pull each point toward its successor as well
                for (int seg = last - 1; seg > 0; --seg) {
                    int dist2;
                    if ((dist2 = MathUtil.distance(this.points[seg].x, this.points[seg].y, this.points[seg + 1].x, this.points[seg + 1].y)) > this.segmentLength + 1) {
                        i = 1;
                        int angle = MathUtil.angle(this.points[seg + 1].x - this.points[seg].x, -(this.points[seg + 1].y - this.points[seg].y));
                        int excess = dist2 - this.segmentLength;
                        int dx = excess * MathUtil.cos(MathUtil.wrapAngle(angle)) >> 10;
                        int dy = -(excess * MathUtil.sin(MathUtil.wrapAngle(angle))) >> 10;
                        this.points[seg].x += dx;
                        this.points[seg].y += dy;
                    }
                }
            }
            if (i == 0) {
                this.settled = 1;
            }
        }
        if (this.throwTimer != -1) {
            this.throwTimer = this.throwTimer + 1;
            // Every fourth tick the owner's moveState toggles between 2 and 13; once the timer
            // passes 16, the next switch to 13 launches the line and ends the throw.
            if (GameCanvas.tick % 4 == 2) {
                if (this.owner.moveState == 2) {
                    this.owner.moveState = 13;
                    if (this.throwTimer > 16) {
                        this.launch();
                        this.throwTimer = -1;
                    }
                } else {
                    this.owner.moveState = 2;
                }
            }
        }
        if (this.pulling) {
            // While pulling, the segment length shrinks by 1 every sixth tick, down to 4; on those
            // ticks non-local owners that are not hanging also swap anchor sides.
            if (this.segmentLength > 4 && GameCanvas.tick % 6 == 3) {
                this.segmentLength = this.segmentLength - 1;
            }
            if (!this.hanging && GameCanvas.tick % 6 == 3 && this.owner != GameMidlet.player) {
                if (this.owner.moveState == 2) {
                    this.anchorTo(1);
                } else {
                    this.anchorTo(0);
                }
            }
            // A hanging line at length 4 or less is set to 2, and it becomes tangled once no two
            // neighbouring points differ in x by more than 1, that is, once it hangs straight.
            if (this.hanging && this.segmentLength <= 4) {
                this.segmentLength = 2;
                int unaligned = 0;
                if (!this.tangled) {
                    for (int k = 0; k < this.pointCount - 1; k = k + 1) {
                        final Point current = this.points[k];
                        boolean aligned;
                        if (MathUtil.abs(this.points[k + 1].x - current.x) <= 1) {
                            aligned = true;
                        } else {
                            aligned = false;
                        }
                        if (!aligned) {
                            ++unaligned;
                        }
                    }
                }
                if (unaligned == 0 && !this.tangled) {
                    this.pivot.value = -2;
                    this.tangled = true;
                }
            }
        }
        if (this.pendingReset) {
            // The reattach waits until the owner is in moveState 2 or 13, then restarts the throw
            // through attachTo.
            if (this.owner.moveState == 2 || this.owner.moveState == 13) {
                this.attachTo(this.owner);
                this.pendingReset = false;
            }
        }
        if (this.settled != 0) {
            for (int k = 0; k < 2; ++k) {
                // An unplaced or zero-size ring jumps to the second-to-last render point, which
                // comes from the previous update because renderPoints are refreshed at the end.
                if (this.dots[k].value == 0 || this.dots[k].x == -10) {
                    this.dots[k].x = this.renderPoints[this.pointCount - 2].x;
                    this.dots[k].y = this.renderPoints[this.pointCount - 2].y;
                }
                // Rings grow by 1 per update, or 2 while pulling, and restart at 0 after passing
                // 25, or 35 while pulling.
                if (this.pulling) {
                    this.dots[k].value += 2;
                }
                else {
                    ++this.dots[k].value;
                }
                if (this.dots[k].value > this.dotCycle + (this.pulling ? 10 : 0)) {
                    this.dots[k].value = 0;
                }
            }
        }
        if (!this.hanging) {
            if (this.settled == 1) {
                // On the first settled update, cursor, target and pivot all take the free end's
                // position, and a moveDelay of -1 lets the drift start at once.
                if (this.pivot.value == -1) {
                    final int endX = this.points[this.pointCount - 1].x;
                    this.cursor.x = endX;
                    this.target.x = endX;
                    this.pivot.x = endX;
                    final int endY = this.points[this.pointCount - 1].y;
                    this.cursor.y = endY;
                    this.target.y = endY;
                    this.pivot.y = endY;
                    this.pivot.value = 0;
                    this.moveDelay = -1;
                }
                final int diffX = this.cursor.x - this.target.x;
                final int diffY = this.cursor.y - this.target.y;
                if (this.moveDelay > 0) {
                    this.moveDelay--;
                }
                // The free end drifts one pixel at a time toward its target
                if ((this.moveDelay <= 0 || this.pulling) && GameCanvas.tick % 2 == 1) {
                    if (MathUtil.abs(diffX) > 0) {
                        if (diffX > 0) {
                            this.cursor.x = this.cursor.x - 1;
                        }
                        else {
                            this.cursor.x = this.cursor.x + 1;
                        }
                        this.points[this.pointCount - 1].x = this.cursor.x;
                    }
                    if (MathUtil.abs(diffY) > 0) {
                        if (diffY > 0) {
                            this.cursor.y = this.cursor.y - 1;
                        }
                        else {
                            this.cursor.y = this.cursor.y + 1;
                        }
                        this.points[this.pointCount - 1].y = this.cursor.y;
                    }
                }
                // Target reached: wait a while, then pick a new one near the pivot
                if (MathUtil.abs(diffX) <= 0 && MathUtil.abs(diffY) <= 0) {
                    // If random(100) returns 30, for example, the end holds still for 80 updates;
                    // pulling ignores this delay.
                    this.moveDelay = 50 + MathUtil.random(100);
                    this.target.x = this.pivot.x + 10 - MathUtil.random(20);
                    this.target.y = this.pivot.y + MathUtil.random(6);
                }
            }
        }
        if (this.owner.facing == 0) {
            this.facing = 1;
        } else {
            this.facing = -1;
        }
        // Mirror the points around the owner according to its facing
        for (int i = 0; i < this.pointCount; i = i + 1) {
            int relX = this.points[i].x - this.owner.x;
            if (i != this.pointCount - 2 || MathUtil.abs(this.renderPoints[i].x - (this.owner.x * Layout.scale + this.facing * relX)) > 1) {
                this.renderPoints[i].x = this.owner.x * Layout.scale + this.facing * relX;
            }
            this.renderPoints[i].y = this.points[i].y;
        }
    }

    public final void draw(Graphics g) {
        if (this.pendingReset || this.throwTimer != -1) {
            return;
        }
        // With a scale above 1 the origin shifts down by owner.y and is shifted back at the end,
        // so both conditions must stay identical.
        if (Layout.scale > 1) {
            g.translate(0, this.owner.y);
        }
        // Rings show only on a settled, non-hanging line whose first ring is on screen. colors has
        // two entries, so BoardConfig.colorScheme must be 0 or 1.
        if (this.settled != 0 && !this.hanging && this.dots[0].x > 0 && this.dots[0].x > Camera.getInstance().x && this.dots[0].x < Camera.getInstance().x + GameCanvas.screenWidth) {
            g.setColor(colors[BoardConfig.colorScheme]);
            for (int i = 0; i < 2; ++i) {
                g.drawRoundRect(this.dots[i].x - this.dots[i].value / 2, this.dots[i].y - this.dots[i].value / 4, this.dots[i].value, this.dots[i].value / 2, this.dots[i].value, this.dots[i].value);
            }
        }
        g.setColor(8685448);
        if ((this.renderPoints[0].x > Camera.getInstance().x && this.renderPoints[0].x < Camera.getInstance().x + GameCanvas.screenWidth) || (this.renderPoints[this.pointCount - 1].x > Camera.getInstance().x && this.renderPoints[this.pointCount - 1].x < Camera.getInstance().x + GameCanvas.screenWidth)) {
            // A settled line leaves out its last segment, and any segment whose next point lies 20
            // px or more below the owner's level is skipped.
            for (int i = 0; i < this.pointCount - 1 - this.settled; ++i) {
                if (this.renderPoints[i + 1].y < this.owner.y + this.owner.jumpOffset + 20) {
                    g.drawLine(this.renderPoints[i].x, this.renderPoints[i].y, this.renderPoints[i + 1].x, this.renderPoints[i + 1].y);
                }
            }
            if (this.settled == 0 && this.renderPoints[this.pointCount - 1].y < this.owner.y + this.owner.jumpOffset + 10) {
                Draw.fillRect(this.renderPoints[this.pointCount - 1].x, this.renderPoints[this.pointCount - 1].y, 2, 2, 0, g);
            }
            g.drawImage(FishingScreen.getInstance().background, this.renderPoints[this.pointCount - 2].x, this.renderPoints[this.pointCount - 2].y, Graphics.HCENTER | Graphics.VCENTER);
            if (this.hanging && this.bubbleId > 0) {
                FishingScreen.getInstance().spriteSheet.drawChecked(0 + this.animFrame / 3, this.renderPoints[this.pointCount - 2].x + 2, this.renderPoints[this.pointCount - 2].y + 4, 0, 24, g);
                BaseSprite bubble;
                // The bubble shows on 4 of every 10 ticks. The catalog entry must be an
                // ItemSprite, or the cast throws.
                if (GameCanvas.tick % 10 > 5 && (bubble = (ItemSprite) Catalog.findSprite((short)this.bubbleId)) != null) {
                    bubble.drawBody(g, this.owner.x * Layout.scale, this.owner.y - 55 * Layout.scale, 3);
                }
            }
        }
        if (Layout.scale > 1) {
            g.translate(0, -this.owner.y);
        }
    }
}
