/*
 * Runs the rope minigame on top of the city map. A tap picks a tile, sets the player's facing and
 * sends message 86. startSequence then gives the local player prompt images and a timeout, and
 * numpad keys or timeouts fill one reply byte per prompt until recordInput sends the reply with
 * sendInput. Every player's Rope sits in CityMapScreen.animations and is found by owner id, while
 * localRope alone drives prompts, timers and the menu commands. tick, paint, onKey and
 * handleCommand call into CityMapScreen so the map keeps running underneath.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Rope minigame screen. The player picks a tile, then answers a timed
 * sequence of direction prompts; the answers are sent as one packet.
 */
public final class FishingScreen extends BaseScreen {

    private static FishingScreen instance;

    /** Cached singleton. */
    public static FishingScreen getInstance() {
        if (instance == null) return instance = new FishingScreen();
        return instance;
    }

    private MenuItem exitCommand;     // default menu
    private MenuItem resultCommand;    // focused after a result
    private MenuItem stopCommand;     // focused after picking a tile

    public Image background;
    private Rope localRope;
    public SpriteSheet spriteSheet;

    private int drawX;                // where the prompt frame is drawn, X
    private int drawY;                // where the prompt frame is drawn, Y (unscaled)
    private Image[] frames;           // prompt images
    private int frameIndex;           // position in the sequence
    private byte[] inputSequence;     // player's reply
    private long lastInputTime;       // when the last input was recorded
    private short inputTimeout;       // milliseconds before a prompt is auto-answered; -1 hides prompts

    private int countdown;            // ticks before the rope is re-anchored while moving
    private int panelY;
    private int panelTop;

    /**
     * type is the action index of the three menu items: 0 for exit, 1 for result and 2 for stop;
     * item is not read.
     */
    public final void handleCommand(int type, int item) {
        switch (type) {
            case 0:
                // In move state 2 or 13 the map is not re-entered, yet message 82 is still sent
                // and the left command is cleared.
                if (GameMidlet.player.moveState != 2 && GameMidlet.player.moveState != 13)
                    CityMapScreen.getInstance().onEnter();
                {
                    PacketWriter s = RegionSender.getWriter();
                    s.startMessage((byte) 82);
                    s.send();
                }
                GameCanvas.refresh();
                leftCommand = null;
                break;

            case 1:
                {
                    RegionSender.getWriter().pullLine();
                    GameCanvas.refresh();
                }
                return;

            case 2:
                finishTurn();
                RegionSender.getWriter().pullLine();
                break;

            default:
                break;
        }
    }

    public FishingScreen() {
        localRope = new Rope();
        frameIndex = 0;
        exitCommand = new MenuItem(Strings.exitText, 0);
        resultCommand = new MenuItem(Strings.resultCommandText, 1);
        stopCommand = new MenuItem(Strings.stopText, 2);
        leftCommand = exitCommand;

        Assets.openPack(Strings.screenAssetPack);
        background = Assets.loadImage("cucphao");
        spriteSheet = SpriteSheet.load("ca", 14 * Layout.scale, 14 * Layout.scale);
        Assets.closePack();
    }

    /**
     * Takes the player off the rope: x goes down by 18 when facing is 0 and up by 18 otherwise,
     * and y goes down by 10. Then the local rope is dropped and the map is re-entered.
     */
    private void finishTurn() {
        GameMidlet.player.stopClimbing();
        if (GameMidlet.player.facing == 0) {
            GameMidlet.player.x -= 18;
        } else {
            GameMidlet.player.x += 18;
        }
        GameMidlet.player.y -= 10;
        Camera.setScroll(GameCanvas.screenWidth / 10);
        CityMapScreen.animations.removeElement(localRope);
        CityMapScreen.getInstance().onEnter();
    }

    public final boolean onPointerPressed(int x, int y) {
        // panelY sits a quarter of the height above the bottom but no lower than height minus 70
        // scaled units; height 200 at scale 1 gives 150, capped to 130.
        panelY = GameCanvas.height - GameCanvas.height / 4;
        if (panelY > GameCanvas.height - 70 * Layout.scale) {
            panelY = GameCanvas.height - 70 * Layout.scale;
        }
        panelTop = 60;
        // panelTop is at least 50 scaled units past the centred 24-tile board: width 240, tile
        // size 6 and scale 1 give 48 + 50 = 98.
        if (panelTop < (GameCanvas.screenWidth - BoardConfig.tileSize * 24) / 2 + 50 * Layout.scale) {
            panelTop = (GameCanvas.screenWidth - BoardConfig.tileSize * 24) / 2 + 50 * Layout.scale;
        }
        frameIndex = 0;
        x = (x + Camera.getInstance().x) / Layout.scale; // the press on the map, in map units
        y = (y + Camera.getInstance().y) / Layout.scale;
        int tile = BoardConfig.tileIndexAt(x, y);
        // For tile values 100, 16 or 13 the player takes facing 0 and panelTop is mirrored,
        // e.g. 74 becomes 166 on a 240-wide screen.
        if (BoardConfig.tiles[tile + 1] == 100 || BoardConfig.tiles[tile + 1] == 16 || BoardConfig.tiles[tile + 1] == 13) {
            GameMidlet.player.facing = 0;
            panelTop = GameCanvas.screenWidth - panelTop;
        } else {
            GameMidlet.player.facing = MovingSprite.faceLeft;
        }
        GameMidlet.player.tryEnterTile(x, y);

        PacketWriter s = RegionSender.getWriter();
        s.startMessage((byte) 86);
        s.send();
        GameCanvas.refresh();

        centerCommand = stopCommand;
        GameCanvas.refresh();
        return true;
    }

    public final void tick() {
        CityMapScreen.getInstance().tick();
        BoardConfig.tick(); // the region's sprites and view go on, as on its map (HomeScreen.tick)
        if (localRope.pulling && !localRope.hanging) {
            if (frameIndex < inputSequence.length) {
                // recordInput resets lastInputTime, so each prompt gets its own inputTimeout. With
                // a timeout of -1 this test always passes, and every tick answers one prompt with
                // 0.
                if (System.currentTimeMillis() - lastInputTime > inputTimeout) {
                    recordInput(0);
                }
            }
            // countdown starts at 2, so the third tick in move state 2 takes it to -1 and
            // re-anchors the rope to 1. It is then held at 0, so each later tick re-anchors again.
            if (GameMidlet.player.moveState == 2) {
                countdown--;
                if (countdown < 0) {
                    countdown = 0;
                    localRope.anchorTo(1);
                }
            }
        }
    }

    /**
     * Outside a running sequence keys go to the map screen; inside one, keys other than 2, 4, 6
     * and 8 are dropped.
     */
    public final void onKey(int keyCode) {
        if (!localRope.pulling || localRope.hanging) {
            CityMapScreen.getInstance().onKey(keyCode);
            return;
        }
        switch (keyCode) {
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM8:
                // Digit key codes 50-56 minus 48 give key slots 2, 4, 6 and 8, which
                // handleInput reads.
                GameCanvas.keyPressed[keyCode - Canvas.KEY_NUM0] = true;
                break;
        }
    }

    /** Turns numpad directions into sequence inputs while a sequence is running. */
    public final void handleInput() {
        // Only the first held key in the order 2, 4, 6, 8 counts, recorded as 2, 1, 3 and 4, which
        // leaves 0 for timeouts.
        if (localRope.pulling && !localRope.hanging) {
            if (GameCanvas.isKeyDown(2)) {
                recordInput(2);
            } else if (GameCanvas.isKeyDown(4)) {
                recordInput(1);
            } else if (GameCanvas.isKeyDown(6)) {
                recordInput(3);
            } else if (GameCanvas.isKeyDown(8)) {
                recordInput(4);
            }
        }
        super.handleInput();
    }

    /**
     * Fills the current slot, advances frameIndex and restarts the prompt clock; calls past the
     * end only advance frameIndex. Once frameIndex reaches the length, the rope hangs and the
     * reply is sent. Hanging stops prompting in tick, onKey, handleInput and paint.
     */
    private void recordInput(int input) {
        lastInputTime = System.currentTimeMillis();
        if (frameIndex < inputSequence.length) {
            inputSequence[frameIndex] = (byte) input;
        }
        frameIndex++;
        // Outside move state 2 the re-anchor countdown is rearmed at 2.
        if (GameMidlet.player.moveState != 2) {
            localRope.anchorTo(0);
            countdown = 2;
        }
        if (frameIndex >= inputSequence.length) {
            localRope.anchorTo(0);
            localRope.hanging = true;
            RegionSender.getWriter().sendInput(inputSequence);
            GameCanvas.refresh();
        }
    }

    /**
     * The prompt is drawn in map coordinates, so the camera offset is applied and then undone, and
     * drawY is stored unscaled. The border colour switches once 50 ms have passed since the last
     * input, which gives a flash after each answer.
     */
    public final void paint(Graphics g) {
        CityMapScreen.getInstance().paintOverlay(g);
        if (localRope.pulling && !localRope.hanging && inputTimeout != -1) {
            GameCanvas.drawOverlay(g);
            g.translate(-Camera.getInstance().x, -Camera.getInstance().y);
            g.setColor(8575990);
            if (frames != null && frameIndex < frames.length) {
                if (System.currentTimeMillis() - lastInputTime > 50L) {
                    g.setColor(1423411);
                } else {
                    g.setColor(15612731);
                }
                g.fillRoundRect(drawX - 1, drawY * Layout.scale - 1,
                        frames[frameIndex].getWidth() + 2,
                        frames[frameIndex].getHeight() + 2, 5, 5);
                g.drawImage(frames[frameIndex], drawX, drawY * Layout.scale, 0);
            }
            g.translate(Camera.getInstance().x, Camera.getInstance().y); // back: the command bar is on the screen
        }
        super.paint(g);
    }

    /**
     * Unknown ids are ignored. An owner already in move state 2 gets the rope attached at once;
     * otherwise the rope only records its owner and is marked pendingReset.
     */
    public final void addPlayer(int playerId) {
        Avatar p = BoardConfig.findCreature(playerId);
        if (p == null) return;
        // Keeps one rope per player id, since findRope returns the first match.
        Rope existing = findRope(p.playerId);
        if (existing != null) {
            CityMapScreen.animations.removeElement(existing);
        }
        Rope rope = new Rope();
        // The local player's rope becomes localRope, which drives prompts and timers.
        if (p.playerId == GameMidlet.player.playerId) {
            GameCanvas.refresh();
            localRope = rope;
        } else {
            rope = new Rope();
        }
        CityMapScreen.animations.addElement(rope);
        if (p.moveState == 2) {
            rope.attachTo(p);
        } else {
            rope.owner = p;
            rope.pendingReset = true;
        }
    }

    public final void startSequence(int playerId, int item, short timeout, byte[][] frames) {
        Rope rope = findRope(playerId);
        // Prompting starts only on an existing, settled rope whose owner is in move state 2 or 13
        // and which is not already pulling, so repeated calls are ignored.
        if (rope == null || rope.settled == 0) return;
        if (((rope.owner.moveState == 2) || (rope.owner.moveState == 13)) && !rope.pulling) {
            rope.pulling = true;
            rope.anchorTo(0);
            rope.owner.moveState = 2;
            rope.bubbleId = item;
            if (timeout != -1) {
                GameCanvas.showFloatingText(Strings.sequenceStartText,
                        rope.owner.x,
                        rope.owner.y - 60, 1, -1);
            }
            if (playerId == GameMidlet.player.playerId) {
                lastInputTime = System.currentTimeMillis();
                frameIndex = 0;
                countdown = 2;
                // Each byte array becomes one prompt image and one reply slot, so n arrays mean n
                // answers; the prompt sits 30 units above the second-to-last rope point.
                this.frames = new Image[frames.length];
                inputSequence = new byte[frames.length];
                for (int i = 0; i < this.frames.length; i++) {
                    this.frames[i] = MathUtil.decodeImage(frames[i]);
                }
                inputTimeout = timeout;
                drawX = localRope.renderPoints[localRope.pointCount - 2].x;
                drawY = localRope.renderPoints[localRope.pointCount - 2].y - 30;
                // With timeout -1 the first prompt is answered with 0 at once, and the timeout
                // test in tick passes on each later tick.
                if (timeout == -1) {
                    recordInput(0);
                }
            }
        }
    }

    /**
     * A rope whose owner has left move states 2 and 13 is simply dropped. Otherwise it hangs and
     * shows item as its bubble, and a negative item also shows the failure text.
     */
    public final void finishPlayer(int playerId, int item) {
        Rope rope = findRope(playerId);
        if (rope == null) return;
        if (rope.owner.moveState != 2 && rope.owner.moveState != 13) {
            CityMapScreen.animations.removeElement(rope);
            return;
        }
        if (item < 0) {
            GameCanvas.showFloatingText(Strings.sequenceFailedText,
                    rope.owner.x,
                    rope.owner.y - 60, 1, -1);
        }
        rope.bubbleId = item;
        rope.hanging = true;
        rope.anchorTo(0);
        // The local player can then use the result command.
        if (rope.owner.playerId == GameMidlet.player.playerId) {
            centerCommand = resultCommand;
            GameCanvas.refresh();
        }
    }

    /**
     * Casts every list element to Rope, so the list must hold only ropes that have owners; the
     * first rope owned by the id wins.
     */
    public static Rope findRope(int playerId) {
        for (int i = 0; i < CityMapScreen.animations.size(); i++) {
            Rope rope = (Rope) CityMapScreen.animations.elementAt(i);
            if (rope.owner.playerId == playerId) {
                return rope;
            }
        }
        return null;
    }

    /**
     * The local player's commands are restored even when no rope is found. A positive bubbleId
     * names a catalog sprite. Its sheet region, scaled by Layout.scale, is cut out and floated 50
     * units above the owner before the rope is removed.
     */
    public final void removePlayer(int playerId) {
        Rope rope = findRope(playerId);
        if (playerId == GameMidlet.player.playerId) {
            leftCommand = exitCommand;
            centerCommand = stopCommand;
            GameCanvas.refresh();
        }
        if (rope != null) {
            if (rope.bubbleId > 0) {
                BaseSprite p = (ItemSprite) Catalog.findSprite((short) rope.bubbleId);
                if (p != null) {
                    SheetRegion spr = Catalog.frames[p.index];
                    Image img = Image.createImage(Catalog.getSheet(spr.tileId).image, spr.srcX * Layout.scale, spr.srcY * Layout.scale, spr.srcWidth * Layout.scale, spr.srcHeight * Layout.scale, Sprite.TRANS_NONE);
                    GameCanvas.showFloat(1, rope.owner.x, (rope.owner.y + rope.owner.jumpOffset) - 50, img, -1);
                }
            }
            CityMapScreen.animations.removeElement(rope);
        }
    }

    /**
     * On success the rope is reset, the exit command is restored and the camera scroll is set to a
     * third of the screen width. On failure msg is shown with this screen passed along.
     */
    public final void onResult(boolean isOk, String msg) {
        if (isOk) {
            localRope.reset();
            leftCommand = exitCommand;
            GameCanvas.refresh();
            Camera.setScroll(GameCanvas.screenWidth / 3);
            GameCanvas.refresh();
        } else {
            GameCanvas.showMessage(msg, 0, this);
        }
    }

    /**
     * Option 0 ends the turn like stop does, without pulling the line.
     */
    public final void select(int option) {
        switch (option) {
            case 0:
                finishTurn();
                break;
        }
    }

    public final void onPointerReleased(int x, int y) {
    }

}
