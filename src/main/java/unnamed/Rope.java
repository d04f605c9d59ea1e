package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * A chain of points thrown from the owner and pulled taut segment by segment. points are in world
 * coordinates; renderPoints are the same points mirrored to the owner's facing.
 */
public final class Rope {
    private static int baseLength = 10;
    private int facing = 1;
    public byte pointCount = (byte)9;
    public Avatar owner;
    Point[] points;
    Point[] renderPoints;
    private Point[] anchors;
    private int launchTicks = 0;
    int segmentLength = baseLength;
    private int fallSpeed = -8;
    int settled = 0;
    int throwTimer = -1;
    private int dotCycle = 25;
    int bubbleId = -1;
    private int moveDelay;
    boolean pulling = false;
    boolean hanging = false;
    boolean pendingReset = false;
    private boolean tangled = false;
    private Point[] dots;
    private Point pivot;
    private Point target;
    private Point cursor;
    public static int[] colors = new int[]{12577266, 10341591};
    private int idleCounter = 0;
    private int idleTimer = 0;
    private int animFrame = 0;

    public Rope() {
        // pointCount is fixed here because points and renderPoints are sized from it, so it must
        // not change after construction.
        this.pointCount = (byte)(7 + MathUtil.random(4));
        this.dots = new Point[2];
        for (int i = 0; i < 2; i = i + 1) {
            // An x of -10 marks a dot as not placed yet (update checks for it). The values 0 and
            // 15 keep the two rings out of phase.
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

        // A value of -1 makes update re-seed pivot, target and cursor from the free end. -2 is set
        // once the rope is tangled.
        this.pivot = new Point(0, 0, -1);
        this.target = new Point(0, 0, -1);
        this.cursor = new Point();
    }

    /**
     * fallSpeed is negative so the free end first moves up the screen. It gains 1 per tick, giving
     * an arc.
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

    /**
     * mob must be a MovingSprite and a Positioned, or the casts throw.
     */
    public final void attachTo(Avatar mob) {
        this.owner = mob;
        if (((MovingSprite)mob).facing == 0) {
            this.facing = 1;
        } else {
            this.facing = -1;
        }
        this.reset();
        Avatar mob2 = mob;
        Rope rope = this;
        // Must follow reset(), which sets throwTimer to -1. A value of 0 starts the throw
        // animation.
        rope.throwTimer = 0;
        rope.bubbleId = 0;
        // A refId of 0 or more points to another catalog entry, and that entry's part layout is
        // the one used.
        BaseSprite sprite = Catalog.findEquipped(mob2.items, 70);
        if (sprite.refId >= 0) {
            sprite = Catalog.findSprite(sprite.refId);
        }
        AnimatedSprite creature = (AnimatedSprite)sprite;
        SheetRegion frame0 = Catalog.frames[creature.frameIds[3]];
        SheetRegion frame1 = Catalog.frames[creature.frameIds[14]];
        int offsetX = ((Positioned)mob2).x;
        int offsetY = ((Positioned)mob2).y + mob2.jumpOffset;
        rope.anchors[0].x = offsetX + creature.xOffsets[3] * Layout.scale + frame0.srcWidth * Layout.scale;
        // At scale 1 the -5 * (scale - 1) term is 0. At scale 2 it lifts the anchor 5 px.
        rope.anchors[0].y = offsetY + creature.yOffsets[3] * Layout.scale - 5 * (Layout.scale - 1);
        rope.anchors[1].x = offsetX + creature.xOffsets[14] * Layout.scale + frame1.srcWidth * Layout.scale;
        rope.anchors[1].y = offsetY + creature.yOffsets[14] * Layout.scale - 5 * (Layout.scale - 1);
        rope.pivot.value = -1;
        if (mob.playerId == GameMidlet.player.playerId) {
            CityMapScreen.getInstance();
            CityMapScreen.setMenuState((byte)13);
        }
    }

    /**
     * A non-zero launchTicks enables the physics in update. All points start stacked on
     * anchors[1].
     */
    public final void launch() {
        this.launchTicks = this.launchTicks + 1;
        this.segmentLength = baseLength;
        for (int i = 0; i < this.pointCount; i = i + 1) {
            this.points[i].x = this.anchors[1].x;
            this.points[i].y = this.anchors[1].y;
        }
    }

    /**
     * Side 1 pairs with pose 13 and side 0 with pose 2. update alternates between them using the
     * pose.
     */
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
        // Cycles 0 to 5. draw uses animFrame / 3, which gives sprite frames 0 and 1.
        this.animFrame = this.animFrame + 1;
        if (this.animFrame >= 6) {
            this.animFrame = 0;
        }
        Rope rope1 = this;
        if (rope1.launchTicks != 0) {
            // Once settled, every point except the first and the last two sags 6 px per tick.
            if (rope1.settled == 1) {
                for (int i = 1; i < rope1.pointCount - 2; i = i + 1) {
                    rope1.points[i].y += 6;
                }
                Rope rope2 = rope1;
                // idleCounter schedule: at 1, shift left 6 px; at 5 to 7, shift right 6 px each
                // tick; above 14, count idleTimer down, then restart.
                if (rope1.tangled && rope2.bubbleId > 0) {
                    rope2.idleCounter = rope2.idleCounter + 1;
                    if (rope2.idleCounter < 2) {
                        for (int i = 1; i < rope2.pointCount; i = i + 1) {
                            rope2.points[i].x -= 6;
                        }
                    } else {
                        if (rope2.idleCounter > 4 && rope2.idleCounter < 8) {
                            for (int i = 1; i < rope2.pointCount; i = i + 1) {
                                rope2.points[i].x += 6;
                            }
                        } else {
                            if (rope2.idleCounter > 14) {
                                rope2.idleTimer = rope2.idleTimer - 1;
                                if (rope2.idleTimer < 0) {
                                    rope2.idleCounter = 0;
                                    rope2.idleTimer = MathUtil.random(20);
                                }
                            }
                        }
                    }
                } else {
                    // While not tangled, idleTimer is re-rolled every tick, so a fresh wait is
                    // ready when tangling starts.
                    rope2.idleTimer = MathUtil.random(20);
                }
                // Shortens only from baseLength, so a length already reduced by pulling is kept.
                if (rope1.segmentLength == baseLength) {
                    rope1.segmentLength = 7;
                }
            }
            // i becomes 1 if any segment needed correcting this tick. If none did, the rope counts
            // as settled.
            int i = 0;
            int last = rope1.pointCount - 1;
            // When settled and not hanging, the last point is left out of this pass, so only the
            // drift code below moves it.
            int settleFactor = 1;
            if (rope1.hanging) {
                settleFactor = 0;
            }
            // Pull each point toward its predecessor while the segment is too long
            for (int seg = 1; seg < rope1.pointCount - rope1.settled * settleFactor; seg = seg + 1) {
                int dist;
                // The +1 tolerance keeps segments within a pixel from being corrected back and
                // forth.
                if ((dist = MathUtil.distance(rope1.points[seg].x, rope1.points[seg].y, rope1.points[seg - 1].x, rope1.points[seg - 1].y)) > rope1.segmentLength + 1) {
                    i = 1;
                    int excess = dist - rope1.segmentLength;
                    int curAngle = MathUtil.angle(rope1.points[seg - 1].x - rope1.points[seg].x, -(rope1.points[seg - 1].y - rope1.points[seg].y));
                    // sin and cos are fixed point, and >> 10 divides by 1024. For example, an
                    // excess of 6 with cos 1024 moves the point 6 px. The y part is negated
                    // because angle() is given a y-up delta.
                    int dx = excess * MathUtil.cos(MathUtil.wrapAngle(curAngle)) >> 10;
                    int dy = -(excess * MathUtil.sin(MathUtil.wrapAngle(curAngle))) >> 10;
                    final Point point = rope1.points[seg];
                    point.x += dx;
                    final Point point2 = rope1.points[seg];
                    point2.y += dy;
                }
            }
            // The free end flies up until it reaches the owner's height
            if (rope1.points[last].y < ((Positioned)rope1.owner).y + rope1.owner.jumpOffset + 5) {
                rope1.points[last].x += 10;
                rope1.points[last].y += rope1.fallSpeed;
                // For example, fallSpeed -12 rises 12, then 11, and so on, and starts falling
                // after 12 ticks.
                rope1.fallSpeed = rope1.fallSpeed + 1;
            }
            if (!rope1.hanging) {
                // Pull each point toward its successor as well
                for (int seg = last - 1; seg > 0; --seg) {
                    int dist2;
                    if ((dist2 = MathUtil.distance(rope1.points[seg].x, rope1.points[seg].y, rope1.points[seg + 1].x, rope1.points[seg + 1].y)) > rope1.segmentLength + 1) {
                        i = 1;
                        int angle = MathUtil.angle(rope1.points[seg + 1].x - rope1.points[seg].x, -(rope1.points[seg + 1].y - rope1.points[seg].y));
                        int excess = dist2 - rope1.segmentLength;
                        int dx = excess * MathUtil.cos(MathUtil.wrapAngle(angle)) >> 10;
                        int dy = -(excess * MathUtil.sin(MathUtil.wrapAngle(angle))) >> 10;
                        final Point point3 = rope1.points[seg];
                        point3.x += dx;
                        final Point point4 = rope1.points[seg];
                        point4.y += dy;
                    }
                }
            }
            if (i == 0) {
                rope1.settled = 1;
            }
        }
        Rope rope3 = this;
        if (rope3.throwTimer != -1) {
            rope3.throwTimer = rope3.throwTimer + 1;
            // The pose flips once every 4 ticks. Launch happens only on a flip to pose 13 after
            // more than 16 ticks.
            if (GameCanvas.tick % 4 == 2) {
                if (rope3.owner.moveState == 2) {
                    rope3.owner.moveState = 13;
                    if (rope3.throwTimer > 16) {
                        rope3.launch();
                        rope3.throwTimer = -1;
                    }
                } else {
                    rope3.owner.moveState = 2;
                }
            }
        }
        Rope rope2 = this;
        if (rope2.pulling) {
            // The length drops by 1 every 6 ticks and stops at 4.
            if (rope2.segmentLength > 4 && GameCanvas.tick % 6 == 3) {
                rope2.segmentLength = rope2.segmentLength - 1;
            }
            // Toggling the anchor swaps the pose, so non-player owners animate a hand-over-hand
            // pull.
            if (!rope2.hanging && GameCanvas.tick % 6 == 3 && rope2.owner != GameMidlet.player) {
                if (rope2.owner.moveState == 2) {
                    rope2.anchorTo(1);
                } else {
                    rope2.anchorTo(0);
                }
            }
            // At 4 or less, a hanging rope snaps to length 2 and is tangled once every segment is
            // within 1 px vertically.
            if (rope2.hanging && rope2.segmentLength <= 4) {
                rope2.segmentLength = 2;
                int unaligned = 0;
                if (!rope2.tangled) {
                    for (int k = 0; k < rope2.pointCount - 1; k = k + 1) {
                        final Point current = rope2.points[k];
                        boolean aligned;
                        if (MathUtil.abs(rope2.points[k + 1].x - current.x) <= 1) {
                            aligned = true;
                        } else {
                            aligned = false;
                        }
                        if (!aligned) {
                            ++unaligned;
                        }
                    }
                }
                if (unaligned == 0 && !rope2.tangled) {
                    rope2.pivot.value = -2;
                    rope2.tangled = true;
                }
            }
        }
        Rope rope4 = this;
        // Reattaching waits until the owner is in one of the two throwing poses.
        if (rope4.pendingReset) {
            if (rope4.owner.moveState == 2 || rope4.owner.moveState == 13) {
                rope4.attachTo(rope4.owner);
                rope4.pendingReset = false;
            }
        }
        Rope rope5 = this;
        // Dots respawn at the second-to-last render point from the previous tick, because
        // renderPoints are refreshed at the end of update.
        if (rope5.settled != 0) {
            for (int k = 0; k < 2; ++k) {
                if (rope5.dots[k].value == 0 || rope5.dots[k].x == -10) {
                    rope5.dots[k].x = rope5.renderPoints[rope5.pointCount - 2].x;
                    rope5.dots[k].y = rope5.renderPoints[rope5.pointCount - 2].y;
                }
                if (rope5.pulling) {
                    final Point point6 = rope5.dots[k];
                    point6.value += 2;
                }
                else {
                    final Point point7 = rope5.dots[k];
                    ++point7.value;
                }
                // A dot restarts after 25 steps, or after 35 while pulling. While pulling it also
                // advances by 2.
                if (rope5.dots[k].value > rope5.dotCycle + (rope5.pulling ? 10 : 0)) {
                    rope5.dots[k].value = 0;
                }
            }
        }
        Rope rope6 = this;
        if (!rope6.hanging) {
            final Rope rope7 = rope6;
            if (rope7.settled == 1) {
                // Runs once per settle. pivot never moves afterwards, so every new target stays
                // near the first rest position.
                if (rope7.pivot.value == -1) {
                    final Point pivot = rope7.pivot;
                    final Point target = rope7.target;
                    final Point cursor = rope7.cursor;
                    final int endX = rope7.points[rope7.pointCount - 1].x;
                    cursor.x = endX;
                    target.x = endX;
                    pivot.x = endX;
                    final Point pivot2 = rope7.pivot;
                    final Point target2 = rope7.target;
                    final Point cursor2 = rope7.cursor;
                    final int endY = rope7.points[rope7.pointCount - 1].y;
                    cursor2.y = endY;
                    target2.y = endY;
                    pivot2.y = endY;
                    rope7.pivot.value = 0;
                    // -1 lets the first step run without waiting.
                    rope7.moveDelay = -1;
                }
                // The differences are taken before stepping, so arrival is detected on the tick
                // after cursor reaches target.
                final int diffX = rope7.cursor.x - rope7.target.x;
                final int diffY = rope7.cursor.y - rope7.target.y;
                if (rope7.moveDelay > 0) {
                    rope7.moveDelay--;
                }
                // The free end drifts one pixel at a time toward its target
                if ((rope7.moveDelay <= 0 || rope7.pulling) && GameCanvas.tick % 2 == 1) {
                    if (MathUtil.abs(diffX) > 0) {
                        if (diffX > 0) {
                            final Point point10 = rope7.cursor;
                            point10.x = point10.x - 1;
                        }
                        else {
                            final Point point11 = rope7.cursor;
                            point11.x = point11.x + 1;
                        }
                        rope7.points[rope7.pointCount - 1].x = rope7.cursor.x;
                    }
                    if (MathUtil.abs(diffY) > 0) {
                        if (diffY > 0) {
                            final Point point12 = rope7.cursor;
                            point12.y = point12.y - 1;
                        }
                        else {
                            final Point point13 = rope7.cursor;
                            point13.y = point13.y + 1;
                        }
                        rope7.points[rope7.pointCount - 1].y = rope7.cursor.y;
                    }
                }
                // Target reached: wait a while, then pick a new one near the pivot
                if (MathUtil.abs(diffX) <= 0 && MathUtil.abs(diffY) <= 0) {
                    // The new target is picked while waiting 50 plus a random number of ticks.
                    rope7.moveDelay = 50 + MathUtil.random(100);
                    rope7.target.x = rope7.pivot.x + 10 - MathUtil.random(20);
                    rope7.target.y = rope7.pivot.y + MathUtil.random(6);
                }
            }
        }
        if (((MovingSprite)this.owner).facing == 0) {
            this.facing = 1;
        } else {
            this.facing = -1;
        }
        // Mirror the points around the owner according to its facing
        for (int i = 0; i < this.pointCount; i = i + 1) {
            int relX = this.points[i].x - ((Positioned)this.owner).x;
            // The second-to-last point carries the drawn image and dots, so it is updated only on
            // a change over 1 px to keep it steady. For example, owner.x 100, point.x 130, facing
            // -1 and scale 1 give 70.
            if (i != this.pointCount - 2 || MathUtil.abs(this.renderPoints[i].x - (((Positioned)this.owner).x * Layout.scale + this.facing * relX)) > 1) {
                this.renderPoints[i].x = ((Positioned)this.owner).x * Layout.scale + this.facing * relX;
            }
            this.renderPoints[i].y = this.points[i].y;
        }
    }

    public final void draw(Graphics g) {
        // Nothing is drawn while the throw animation or a pending reattach is running.
        if (this.pendingReset || this.throwTimer != -1) {
            return;
        }
        // Must stay paired with the reverse translate at the end. No return may be placed between
        // them.
        if (Layout.scale > 1) {
            g.translate(0, ((Positioned)this.owner).y);
        }
        if (this.settled != 0 && !this.hanging && this.dots[0].x > 0 && this.dots[0].x > Camera.getInstance().x && this.dots[0].x < Camera.getInstance().x + GameCanvas.screenWidth) {
            g.setColor(colors[BoardConfig.colorScheme]);
            for (int i = 0; i < 2; ++i) {
                // An ellipse value wide and value / 2 tall, centred on the dot. For example, value
                // 20 draws 20×10.
                g.drawRoundRect(this.dots[i].x - this.dots[i].value / 2, this.dots[i].y - this.dots[i].value / 4, this.dots[i].value, this.dots[i].value / 2, this.dots[i].value, this.dots[i].value);
            }
        }
        g.setColor(8685448);
        if ((this.renderPoints[0].x > Camera.getInstance().x && this.renderPoints[0].x < Camera.getInstance().x + GameCanvas.screenWidth) || (this.renderPoints[this.pointCount - 1].x > Camera.getInstance().x && this.renderPoints[this.pointCount - 1].x < Camera.getInstance().x + GameCanvas.screenWidth)) {
            // Once settled, the last segment is not drawn. Segments reaching more than 20 px below
            // the owner's body are skipped.
            for (int i = 0; i < this.pointCount - 1 - this.settled; ++i) {
                if (this.renderPoints[i + 1].y < ((Positioned)this.owner).y + this.owner.jumpOffset + 20) {
                    g.drawLine(this.renderPoints[i].x, this.renderPoints[i].y, this.renderPoints[i + 1].x, this.renderPoints[i + 1].y);
                }
            }
            if (this.settled == 0 && this.renderPoints[this.pointCount - 1].y < ((Positioned)this.owner).y + this.owner.jumpOffset + 10) {
                Draw.fillRect(this.renderPoints[this.pointCount - 1].x, this.renderPoints[this.pointCount - 1].y, 2, 2, 0, g);
            }
            // Anchor 3 is HCENTER | VCENTER.
            g.drawImage(BattleScreen.getInstance().background, this.renderPoints[this.pointCount - 2].x, this.renderPoints[this.pointCount - 2].y, 3);
            if (this.hanging && this.bubbleId > 0) {
                BattleScreen.getInstance().spriteSheet.drawChecked(0 + this.animFrame / 3, this.renderPoints[this.pointCount - 2].x + 2, this.renderPoints[this.pointCount - 2].y + 4, 0, 24, g);
                BaseSprite bubble;
                // The bubble shows on 4 of every 10 ticks. The catalog entry must be an
                // ItemSprite, or the cast throws.
                if (GameCanvas.tick % 10 > 5 && (bubble = (ItemSprite) Catalog.findSprite((short)this.bubbleId)) != null) {
                    bubble.drawBody(g, ((Positioned)this.owner).x * Layout.scale, ((Positioned)this.owner).y - 55 * Layout.scale, 3);
                }
            }
        }
        // Undoes the translate made at the start of draw.
        if (Layout.scale > 1) {
            g.translate(0, -((Positioned)this.owner).y);
        }
    }
}
