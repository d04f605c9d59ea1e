/*
 * A mob that follows an Avatar target around the board. It records waypoints beside the target as
 * the target moves, waits for a while, then moves out from its anchor point until it passes
 * maxRange, and starts over. updateState drives this cycle on every tick: startWander sets the
 * wait and step size, stepPosition picks the destination and moveAlongAngle advances the walk. Its
 * look comes from the catalog sprite named by target.droppedItem, and that sprite's level sets
 * difficulty, which paces the animation and the walk. An alerted flag, latched while painting,
 * switches the status icon and turns on vertical bobbing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class ChaserMob extends FarmObject {

    /**
     * The followed avatar: its position feeds waypoints, droppedItem picks the sprite and delay
     * scales speed.
     */
    public Avatar target;
    /**
     * Queue of Point destinations, appended by updateState and consumed from the front by
     * stepPosition.
     */
    private Vector waypoints;
    /**
     * Where the last waypoint was placed (target plus side offset); lastX and lastY start at 0,0.
     */
    private int lastX;
    private int lastY;
    /**
     * updateState takes tick modulo (3 - difficulty), so difficulty must not be 3.
     */
    private int difficulty;
    /**
     * Once alerted, bobOffset swings between -4 and 4 as bobDir flips between 1 and -1; it is only
     * added to y when drawing.
     */
    private int bobOffset;
    private int bobDir;
    /**
     * Latched by paintSprite and never cleared here; it forces moveState 2 on waits and selects
     * icon 0.
     */
    private boolean alerted;
    public static Image[] statusIcons;

    // animation sequences per move state
    private static final byte[][] animFrames = new byte[][]{
            {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
            {0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1},
            {2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3}
    };

    static {
        statusIcons = new Image[2];
        // The mark over the pet: 0 once alerted, 1 before.
        statusIcons[0] = ImageCache.loadImage("alert.png");
        statusIcons[1] = ImageCache.loadImage("calm.png");
    }

    /**
     * Spawns at a random offset around the target. x and anchorX start equal, so moveAlongAngle
     * first measures its range from the spawn point.
     */
    public ChaserMob(Avatar target) {
        this.waypoints = new Vector();
        speed = 4;
        this.target = target;
        position = new Point();
        position.x = this.target.x - 40 + MathUtil.random(80);
        position.y = this.target.y - 20 + MathUtil.random(40);
        x = position.x;
        anchorX = position.x;
        y = position.y;
        anchorY = position.y;
        // The target's dropped item must be an AnimatedSprite in the catalog, or this cast fails.
        difficulty = ((AnimatedSprite) Catalog.findSprite(this.target.droppedItem)).level;
    }

    /**
     * Loads the next destination into position. The oldest recorded waypoint is used first (FIFO).
     * With none queued, x jitters and y resets to the mob's own y. The result is then kept on
     * the board.
     */
    public final void stepPosition() {
        int offset;
        if (waypoints.size() > 0) {
            Point point = (Point) waypoints.elementAt(0);
            position.x = point.x;
            position.y = point.y;
            waypoints.removeElementAt(0);
        } else {
            offset = MathUtil.random(20) - 10;
            // The jitter is dropped when the new x would be 35 or more from the player's x.
            if (MathUtil.abs(position.x + offset - GameMidlet.player.x) >= 35) {
                offset = 0;
            }
            position.x += offset;
            position.y = y;
        }
        // Cells are 24 units. With mapWidth 20, an x above 480 becomes 475; with height 10, a y
        // above 216 becomes 210.
        if (position.x < 0) {
            position.x = 5;
        } else if (position.x > BoardConfig.mapWidth * 24) {
            position.x = BoardConfig.mapWidth * 24 - 5;
        } else if (position.y < 0) {
            position.y = 5;
        } else if (position.y > BoardConfig.height * 24 - 24) {
            position.y = BoardConfig.height * 24 - 30;
        }
    }

    public final void updateMovement() {
        stepPosition();
    }

    public final void updateState() {
        // frame is the animation frame 0..11, indexing the 12-entry rows of animFrames. It
        // advances every (3 - difficulty) frames, so every 2nd frame at difficulty 1.
        if (GameCanvas.tick % (3 - difficulty) == 0) {
            frame++;
        }
        int offset;
        // Bobbing advances only while walking (state 1) at the anchor's height after the alert.
        if (moveState == (byte) 1 && y == anchorY && alerted) {
            if (bobDir == 1) {
                bobOffset++;
                if (bobOffset > 3) {
                    bobDir = -1;
                }
            } else {
                bobOffset--;
                if (bobOffset < -3) {
                    bobDir = 1;
                }
            }
        }
        // Wraps frame before paint indexes animFrames with it. The limit must match the row length
        // of 12.
        if (frame >= 12) {
            frame = 0;
        }
        // record a waypoint beside the target once it has moved far enough
        if ((lastX != this.target.x || this.lastY != this.target.y) && MathUtil.distance(this.lastX, this.lastY, this.target.x, this.target.y) > 40) {
            offset = 10 + MathUtil.random(20);
            if (this.target.facing == 0) {
                offset = -(10 + MathUtil.random(20));
            }
            if (BoardConfig.cellAt(this.target.x + offset, this.target.y) != 80) {
                offset = 0;
            }
            this.waypoints.addElement(new Point(this.target.x + offset, this.target.y));
            this.lastX = this.target.x + offset;
            this.lastY = this.target.y;
        }
        // Not walking: count down the wait, then pick a destination and walk.
        if (moveState != (byte) 1) {
            if (waitTimer > 0) {
                // Each time the animation wraps, a state is rolled from random(3 + 2 *
                // difficulty), e.g. random(5) at difficulty 1. Only a roll of 2 is kept, with a
                // random facing; any other roll becomes 0. An alerted mob always gets 2.
                if (frame == 0) {
                    moveState = (byte) MathUtil.random(3 + (difficulty << 1));
                    if (moveState != 2) {
                        moveState = 0;
                    } else {
                        facing = (byte) MathUtil.randomBetween(0, MovingSprite.faceLeft);
                    }
                    if (alerted) {
                        moveState = (byte) 2;
                    }
                }
                waitTimer--;
                // If the target is more than 35 away, the wait is cut short and wandering restarts
                // with stepSize 4.
                if (MathUtil.distance(x, y, this.target.x, this.target.y) > 35) {
                    super.startWander();
                    waitTimer = 0;
                    stepSize = 4;
                }
                return;
            }
            // Wait over: load the next destination and face it, with facing 0 when it lies at
            // larger x.
            stepPosition();
            if (position.x > x) {
                facing = 0;
            } else {
                facing = MovingSprite.faceLeft;
            }
            startMoving();
            // State 1 sends later ticks to moveAlongAngle until maxRange ends the leg.
            moveState = (byte) 1;
            return;
        }
        moveAlongAngle();
    }

    /**
     * Sets a wait of 50 plus a random amount. If waypoints are queued, the wait is skipped: the
     * mob moves at once from step 1 with stepSize 2 + difficulty.
     */
    public final void startWander() {
        super.startWander();
        waitTimer = 50 + MathUtil.random(100);
        if (waypoints.size() > 0) {
            stepPosition();
            if (position.x > x) {
                facing = 0;
            } else {
                facing = MovingSprite.faceLeft;
            }
            startMoving();
            moveState = (byte) 1;
            waitTimer = 0;
            stepCount = 1;
            stepSize = 2 + difficulty;
            return;
        }
        // Without waypoints the step size is 1 + random(difficulty).
        stepSize = 1 + MathUtil.random(difficulty);
    }

    public final void paintSprite(Graphics graphics) {
        // Drawn only within 15 units of the camera's horizontal span while the target is not
        // active, and skipped on the item list screen once scaleStep is above 0.
        if ((x + 15) * Layout.scale >= Camera.getInstance().x
                && (x - 15) * Layout.scale <= Camera.getInstance().x + GameCanvas.screenWidth
                && !target.active) {
            if (GameCanvas.scaleStep <= 0 || GameCanvas.currentScreen != ItemListScreen.getInstance()) {
                ImageFrame imageFrame;
                SheetRegion spriteFrame;
                AnimatedSprite sprite = (AnimatedSprite) Catalog.findSprite(target.droppedItem);
                if (sprite.id != -1) {
                    if (sprite.id >= 2000) {
                        // The frame id comes from animFrames[moveState][frame], so moveState must
                        // be 0..2 and frame 0..11.
                        imageFrame = Catalog.getImageFrame(sprite.frameIds[animFrames[moveState][frame]]);
                        if (imageFrame.frameIndex != -1) {
                            if (!alerted) {
                                // Alert trigger: the first time the top offset plus the frame
                                // height is below -10 and the frame has a height, alerted latches
                                // and bobbing starts with bobDir 1.
                                if (sprite.yOffsets[0] + imageFrame.height < -10) {
                                    if (imageFrame.height > 0) {
                                        alerted = true;
                                        bobDir = 1;
                                    }
                                }
                            }
                            // The status icon is centred on the mob, one unit above y.
                            graphics.drawImage(statusIcons[alerted ? 0 : 1], x * Layout.scale, (y - 1) * Layout.scale, Graphics.HCENTER | Graphics.VCENTER);
                            // When facing left the image is mirrored. x is pulled left by
                            // twice the scaled offset plus the frame width, so the flipped frame
                            // covers the same spot.
                            graphics.drawRegion(imageFrame.image, 0, 0, imageFrame.width, imageFrame.height, facing, (x * Layout.scale + sprite.xOffsets[animFrames[moveState][frame]] * Layout.scale) - (facing == MovingSprite.faceLeft ? (sprite.xOffsets[animFrames[moveState][frame]] * Layout.scale << 1) + imageFrame.width * Layout.scale : 0), (y + bobOffset) * Layout.scale + sprite.yOffsets[animFrames[moveState][frame]] * Layout.scale, 0);
                        }
                    } else {
                        // The sheet branch uses the same alert test and mirroring, with the source
                        // region scaled from the sheet.
                        spriteFrame = Catalog.frames[sprite.frameIds[animFrames[moveState][frame]]];
                        if (!alerted) {
                            if (sprite.yOffsets[0] + spriteFrame.srcHeight < -10) {
                                if (spriteFrame.srcHeight > 0) {
                                    alerted = true;
                                    bobDir = 1;
                                }
                            }
                        }
                        graphics.drawImage(statusIcons[alerted ? 0 : 1], x * Layout.scale, (y - 1) * Layout.scale, Graphics.HCENTER | Graphics.VCENTER);
                        graphics.drawRegion(Catalog.getSheet(spriteFrame.tileId).image, spriteFrame.srcX * Layout.scale, spriteFrame.srcY * Layout.scale, spriteFrame.srcWidth * Layout.scale, spriteFrame.srcHeight * Layout.scale, facing, (x * Layout.scale + sprite.xOffsets[animFrames[moveState][frame]] * Layout.scale) - (facing == MovingSprite.faceLeft ? (sprite.xOffsets[animFrames[moveState][frame]] * Layout.scale << 1) + spriteFrame.srcWidth * Layout.scale : 0), (y + bobOffset) * Layout.scale + sprite.yOffsets[animFrames[moveState][frame]] * Layout.scale, 0);
                    }
                }
            }
        }
    }

    /**
     * Draws at the given screen x and y, which are not multiplied by Layout.scale. A 20-wide bar
     * sits 10 above the frame's y offset and fills health * 20 / 100 pixels, so health 50 fills
     * 10. The icon and the current frame follow.
     */
    public final void paintHealthBar(Graphics graphics, int x, int y, int health) {
        ImageFrame imageFrame;
        SheetRegion spriteFrame;
        AnimatedSprite sprite = (AnimatedSprite) Catalog.findSprite(target.droppedItem);
        if (sprite.id != -1) {
            int barY = y + sprite.yOffsets[animFrames[moveState][frame]];
            Draw.fillRect(x - 10, barY - 10, 20, 3, 11381824, graphics);
            graphics.setColor(11072024);
            graphics.drawRect(x - 10, barY - 10, 20, 3);
            Draw.fillRect(x - 9, barY - 9, (health * 20) / 100, 2, 16644608, graphics);
            if (sprite.id >= 2000) {
                imageFrame = Catalog.getImageFrame(sprite.frameIds[animFrames[moveState][frame]]);
                if (imageFrame.frameIndex != -1) {
                    graphics.drawImage(statusIcons[alerted ? 0 : 1], x, y - 1, Graphics.HCENTER | Graphics.VCENTER);
                    graphics.drawRegion(imageFrame.image, 0, 0, imageFrame.width, imageFrame.height, facing, (x + sprite.xOffsets[animFrames[moveState][frame]] * Layout.scale) - (facing == MovingSprite.faceLeft ? (sprite.xOffsets[animFrames[moveState][frame]] * Layout.scale << 1) + imageFrame.width * Layout.scale : 0), barY + bobOffset, 0);
                    return;
                }
            } else {
                spriteFrame = Catalog.frames[sprite.frameIds[animFrames[moveState][frame]]];
                graphics.drawImage(statusIcons[alerted ? 0 : 1], x, y - 1, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawRegion(Catalog.getSheet(spriteFrame.tileId).image, spriteFrame.srcX * Layout.scale, spriteFrame.srcY * Layout.scale, spriteFrame.srcWidth * Layout.scale, spriteFrame.srcHeight * Layout.scale, facing, (x + sprite.xOffsets[animFrames[moveState][frame]] * Layout.scale) - (facing == MovingSprite.faceLeft ? (sprite.xOffsets[animFrames[moveState][frame]] * Layout.scale << 1) + spriteFrame.srcWidth * Layout.scale : 0), barY + bobOffset, 0);
            }
        }
    }

    /**
     * Speed is stepSize scaled by target.delay percent, used in full at a delay of 70 or more,
     * and never below 1. Example: stepSize 4 and delay 50 give 2.
     */
    public final void moveAlongAngle() {
        int speedFactor = (stepSize * (target.delay)) / 100;
        if (target.delay >= 70) {
            speedFactor = stepSize;
        }
        if (speedFactor <= 0) {
            speedFactor = 1;
        }
        // Position is recomputed from the anchor on each step, not accumulated: the offset is
        // stepCount times speed along the heading, with sin and cos in 1/1024 units (hence >> 10).
        // Example: stepCount 3, speed 2 and a sine of 1024 give x = anchorX + 6. y uses the
        // negated cosine.
        int sin = ((stepCount * MathUtil.sin(MathUtil.wrapAngle(heading))) >> 10) * speedFactor;
        int cos = ((-speedFactor * (stepCount * MathUtil.cos(MathUtil.wrapAngle(heading)))) >> 10);
        x = anchorX + sin;
        y = anchorY + cos;
        int distance = MathUtil.distance(anchorX, anchorY, x, y);
        stepCount++;
        // Once past maxRange, startWander begins a new wait or heads to the next queued waypoint.
        if (distance > maxRange) {
            startWander();
        }
    }
}
