/*
 * Runs the seat side of a card-table screen: it keeps the shared table state in static fields
 * (room, table, owner, stake and a Vector of seat avatars), maps each seat to an on-screen slot
 * and drives the ready, start and exit flow. setupTable installs the seat Vector and owner, then
 * computeSeatOrder turns seat indexes into slot indexes, and layoutSeats copies the slot positions
 * into the avatars. Every seat loop reads elements 0 to maxSeats-1 and casts them to Avatar, so
 * setupTable must run before tick or any paint, and the Vector must hold at least maxSeats
 * entries. Menu choices arrive through onActionSelected and handleCommand, leaving the table goes
 * through tryExit and select, and server updates come in through the static setters.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * Nearly all state is static, so only one table is live at a time; current is the screen that last
 * ran onEnter, and the static menu and start helpers act on it.
 */
public abstract class TableScreen extends BaseScreen implements Listener {
    public static boolean confirming = false;
    /**
     * playing chooses between lobby drawing (room text, ready and owner markers, camera updates
     * each tick) and game drawing; while it is set, tryExit asks for confirmation and seat markers
     * are hidden.
     */
    public static boolean playing = false;
    public static boolean paused = false;
    public int selected;
    public int homeY;
    public int moveDelay = 10;
    /**
     * Command 50 sets this back to -1.
     */
    public int focusIndex = -1;
    private static MenuItem tableMenuButton;
    private static MenuItem startButton;
    public static MenuItem menuButton;
    public static MenuItem chatButton;
    private static MenuItem readyButton;
    public static MenuItem playButton;
    private static Bubble floatingText;
    public static TableScreen current;
    public static byte roomId;
    public static byte tableId;
    /**
     * Each element is an Avatar indexed by seat number; an empty seat keeps its Avatar with
     * playerId -1, and its visible flag is used throughout as the seat's ready flag.
     */
    public static Vector seats;
    /**
     * slots is sized to at least 4, and layoutSlots fills index 4 only when this is above 4, so
     * values above 5 leave slots without positions.
     */
    public static int maxSeats = 4;
    public static int ownerId = 0;
    private static int stake = 0;
    /**
     * Seat index of the local player, set by setupTable; computeSeatOrder rotates the seat-to-slot
     * map from it.
     */
    public static byte localSeatIndex = 0;
    public static long tickCount = 0L;
    public static long lastTickTime = 0L;
    /**
     * seatOrder[i] is the slot index for seat i; computeSeatOrder replaces the whole array instead
     * of editing it.
     */
    public static int[] seatOrder = new int[4];
    /**
     * Set to 100 when the local player turns ready and counted down by one each tick;
     * updateButtons hides the left command until it reaches 0.
     */
    public static int countdown;
    public static int slotWidth;
    public static int slotHeight;
    private static Image[] icons;
    public static Vector spectators = new Vector();
    public static Vector waitingList = new Vector();
    /**
     * Command 50 sets this back to 0.
     */
    public static int menuState = 0;
    private static Vector pendingMessages = new Vector();
    /**
     * Screen positions for the seats: slot 0 is top centre, 1 is left, 2 is bottom centre, 3 is
     * right and 4, when present, is top left.
     */
    public static Point[] slots;
    public static Image backdrop;

    public final void onBackPressed() {
        tryExit();
    }

    public void onEnter() {
        // The canvas is reset before the base class enters, so base setup runs on a fresh canvas.
        GameCanvas.resetCanvas();
        super.onEnter();
        // current is set after super.onEnter(), so the static menu helpers act on this screen from
        // then on.
        current = this;
    }

    public TableScreen() {
    	// Slots are laid out before anything else, because the seat layout reads them.
    	layoutSlots();
    	
        // The ids passed here are the ids handleCommand switches on. These fields are static, so
        // each new table replaces the previous one's items.
        tableMenuButton = new MenuItem(Strings.tableMenuText, 0);
        // The close item is built but kept in no field; its id 1 opens the table settings submenu.
        new MenuItem(Strings.closeText, 1);
        startButton = new MenuItem(Strings.startButtonText, 2);
        menuButton = new MenuItem(Strings.chooseText, 3);
        chatButton = new MenuItem(Strings.tableChatText, 4);
        readyButton = new MenuItem(Strings.readyButtonText, 5);
        playButton = new MenuItem(Strings.playText, 6);
    }

    /**
     * Rebuilds the slot positions from the current canvas size and scale, and sets the slot size
     * used by other screens.
     */
    public void layoutSlots() {
        slots = new Point[Math.max(4, maxSeats)];
        slots[0] = new Point(GameCanvas.centerX, 30 + 23 * Layout.scale, 2);
        slots[1] = new Point(13 * Layout.scale, GameCanvas.centerY - 20, 0);
        slots[2] = new Point(GameCanvas.centerX, GameCanvas.height - 28, 2);
        slots[3] = new Point(GameCanvas.screenWidth - 13 * Layout.scale, GameCanvas.centerY - 20, 1);
        // On screens narrower than 200 pixels, slot 2 is anchored just above the command bar
        // (screenHeight - barHeight - 5) instead of height - 28, and slots are 26 by 32 instead of
        // 54 by 72.
        if (GameCanvas.screenWidth < 200) {
            slotWidth = 26;
            slotHeight = 32;
            slots[0] = new Point(GameCanvas.centerX, 30 + 23 * Layout.scale, 2);
            slots[1] = new Point(13 * Layout.scale, GameCanvas.centerY - 20, 0);
            slots[2] = new Point(GameCanvas.centerX, GameCanvas.screenHeight - GameCanvas.barHeight - 5, 2);
            slots[3] = new Point(GameCanvas.screenWidth - 13 * Layout.scale, GameCanvas.centerY - 20, 1);
        } else {
            slotWidth = 54;
            slotHeight = 72;
        }
        // Scale 2 overrides either size with 144 by 194.
        if (Layout.scale == 2) {
            slotWidth = 144;
            slotHeight = 194;
        }
        // A fifth seat sits beside the top one.
        if (maxSeats > 4) {
            // Example: a 240-pixel-wide screen with 5 seats puts slot 4 at x 60 and moves slot 0
            // to x 180, both at slot 0's original y.
            slots[4] = new Point(GameCanvas.screenWidth / 4, slots[0].y, 2);
            slots[0].x = GameCanvas.screenWidth * 3 / 4;
        }
        // Seats are placed on the new slots only while playing or paused is set.
        if (playing || paused) {
			layoutSeats();
		}
        // Clears any open dialog, because it was placed for the old layout.
        GameCanvas.activeDialog = null;
    }

    private static void resetTable() {
        // Drops queued messages, then recentres the camera and resets the turn clock.
        pendingMessages.removeAllElements();
        centerCamera();
        TurnClock.getInstance().reset();
    }

    public final void showMessage(String text) {
        // Clears the centre and left commands, so only the message's own controls stay active.
        centerCommand = null;
        leftCommand = null;
        GameCanvas.showMessage(text, 50, null);
    }

    /**
     * Flips the local ready state and sends it to the server; the local visible flag is not
     * changed here and follows once setReady is called.
     */
    protected void toggleReady() {
        // A local seat whose moveState is 1 cannot toggle ready.
        if (findSeat(GameMidlet.player.playerId).moveState == 1) {
            return;
        }
        boolean ready;
        // The new state is the opposite of the local seat's visible flag; turning ready starts the
        // 100-tick countdown.
        if (ready = !((Avatar)seats.elementAt(localSeatIndex)).visible) {
            countdown = 100;
        }
        restorePlayButton();
        GameCanvas.closeMenu();
        PacketSender.getInstance().sendReady(ready);
    }

    /**
     * Puts the play button on the left and clears the right command of the current screen.
     */
    public static void restorePlayButton() {
        current.leftCommand = playButton;
        current.rightCommand = null;
    }

    protected void onRelease() {
    }

    /**
     * Asks the server to start only when at least one other seated player is ready and none is
     * still unready; empty seats and the local seat are ignored.
     */
    private static void checkReadyToStart() {
        if (playing) {
            return;
        }
        int readyCount = 0;
        int pendingCount = 0;
        for (int i = 0; i < maxSeats; ++i) {
            Avatar seat;
            if ((seat = (Avatar)seats.elementAt(i)).playerId == GameMidlet.player.playerId || seat.playerId == -1) {
                continue;
            }
            if (seat.visible) {
            	++readyCount;
            }
            else {
            	++pendingCount;
            }
        }
        // Example: the local player plus two others, one ready and one not, gives readyCount 1 and
        // pendingCount 1, so the not-ready status is shown and nothing is sent.
        if (readyCount != 0 && pendingCount <= 0) {
            if (current == NineCardTable.instance) {
                current.leftCommand = playButton;
                current.rightCommand = null;
            } else {
				GameCanvas.closeMenu();
			}
            GameCanvas.closeMenu();
            PacketSender.getInstance().startTableGame();
            return;
        }
        GameCanvas.showStatus(Strings.notReadyText);
    }

    /**
     * Ids 13 and 14 carry a seat index in data, from showTargetMenu and showKickMenu; id 15
     * carries the seat picker's row.
     */
    public final void onActionSelected(int id, int data) {
        switch (id) {
            case 4: {
                ChatScreen.getInstance().open(current);
                return;
            }
            case 1: {
                Vector vector = new Vector();
                MenuItem stakeItem = new MenuItem(Strings.stakeText, 10);
                MenuItem seatCountItem = new MenuItem(Strings.seatCountText, 11);
                MenuItem inviteItem = new MenuItem(Strings.inviteText, 12);
                vector.addElement(stakeItem);
                // The seat count item is offered only when BoardConfig.mode is 61.
                if (BoardConfig.mode == 61) {
                    vector.addElement(seatCountItem);
                }
                vector.addElement(inviteItem);
                GameCanvas.menu.show(vector, 0);
                return;
            }
            case 10: {
                GameCanvas.inputDialog.show(Strings.stakePromptText, 100, 1);
                return;
            }
            case 11: {
                showSeatPicker();
                return;
            }
            case 12: {
                GameCanvas.inputDialog.show(Strings.inviteText, 101, 3);
                return;
            }
            case 5: {
                tryExit();
                return;
            }
            case 2: {
                showKickMenu();
                return;
            }
            case 13: {
                if (data < seats.size()) {
                    Avatar seat = (Avatar)seats.elementAt(data);
                    CityMapScreen.getInstance();
                    CityMapScreen.removeFriend(seat);
                }
                return;
            }
            case 3: {
                showTargetMenu();
                return;
            }
            case 14: {
                if (data >= 0 && data < seats.size()) {
                    MovingSprite sprite = (Avatar)seats.elementAt(data);
                    PacketSender.getInstance().kickPlayer(sprite.playerId);
                }
                return;
            }
            case 15: {
                // Picker rows 0, 1 and 2 become seat counts 2, 3 and 4.
                PacketSender.getInstance().sendSeatCount(data + 2);
                return;
            }
        }
    }

    /**
     * Clears the timing counters and all three state flags; room, table, stake and seats are left
     * alone.
     */
    protected void resetState() {
        tickCount = 0L;
        lastTickTime = 0L;
        playing = false;
        paused = false;
        confirming = false;
    }

    /**
     * Centres the camera on the board, setting both position and target so it does not pan there.
     * Example: height 10, tileSize 16, scale 1 and a canvas height of 120 give y = (160 - 120) / 2
     * = 20.
     */
    private static void centerCamera() {
    	Camera.getInstance().y = Camera.getInstance().targetY = (BoardConfig.height * BoardConfig.tileSize * Layout.scale - GameCanvas.height) / 2;
        Camera.getInstance().x = Camera.getInstance().targetX = (BoardConfig.mapWidth * BoardConfig.tileSize * Layout.scale - GameCanvas.screenWidth) / 2;
	}

    public final void refreshSeats() {
        layoutSeats();
    }

    /**
     * The order is recomputed before layout, because layoutSeats reads seatOrder.
     */
    public final void setSeat(int index, Avatar character) {
        seats.setElementAt(character, index);
        computeSeatOrder();
        layoutSeats();
    }

    public void recenter() {
        centerCamera();
        GameCanvas.closeMenu();
    }

    public void drawMenu() {
        // While an overlay is up, the commands go to the menu renderer instead of the base
        // drawing.
        if (GameCanvas.overlayState != 0) {
            GameCanvas.menuRenderer.setMenus(centerCommand, leftCommand, rightCommand);
            return;
        }
        super.drawMenu();
    }

    public void tick() {
        // Runs once per frame: counts the ready countdown down, keeps the table menu on the centre
        // key and moves the camera before play, steps every occupied seat's movement and drops the
        // centre bubble once it has finished.
        if (countdown > 0) {
            --countdown;
        }
        if (!playing) {
            centerCommand = tableMenuButton;
            Camera.getInstance().update();
        }
        for (int i = 0; i < maxSeats; ++i) {
            Avatar seat;
            if ((seat = (Avatar)seats.elementAt(i)).playerId == -1) {
                continue;
            }
            seat.moveStep();
        }
        if (floatingText != null && floatingText.isFinished()) {
            floatingText = null;
        }
    }

    /**
     * Called to refresh the left command: the owner gets the start button, and the other players
     * get the ready button unless the game is paused.
     */
    public final void updateButtons() {
        if (ownerId == GameMidlet.player.playerId) {
            if (leftCommand != playButton) {
                leftCommand = startButton;
                startButton.text = Strings.startButtonText;
            }
            // Empty seats count as not ready, so the start label blinks only when every seat is
            // taken and every other player is ready.
            boolean allReady = true;
            for (int i = 0; i < maxSeats; ++i) {
                Avatar seat;
                if ((seat = (Avatar)seats.elementAt(i)).playerId == -1) {
                    allReady = false;
                    continue;
                }
                if (seat.playerId == GameMidlet.player.playerId || seat.visible) continue;
                allReady = false;
            }
            // The label is blanked when tick % 10 is 8 or 9, so it blinks off for 2 of every 10
            // ticks.
            if (allReady && ((GameCanvas.tick % 10) > 7)) {
                startButton.text = "";
            }
            return;
        }
        // For a player who is not the owner, the ready label blinks the same way while the local
        // seat is still unready.
        if (!paused) {
            leftCommand = readyButton;
            readyButton.text = Strings.readyButtonText;
            for (int i = 0; i < maxSeats; ++i) {
                Avatar seat;
                if ((seat = (Avatar)seats.elementAt(i)).playerId != GameMidlet.player.playerId) continue;
                if (!seat.visible) {
                    if (((GameCanvas.tick % 10) > 7)) {
                        readyButton.text = "";
                    }
                } else {
                    readyButton.text = Strings.waitingText;
                    // Once the local player is ready, the left menu stays hidden until the
                    // countdown started in toggleReady reaches 0.
                    if (countdown == 0) {
                        leftCommand = readyButton;
                    } else {
                        leftCommand = null;
                    }
                }
            }
        }
    }

    public final void onKey(int key) {
    	// The key is registered with Keyboard before the base class handles it.
    	Keyboard.getInstance().register(key, this);
        super.onKey(key);
    }

    public void paint(Graphics graphics) {
        // The centre bubble is drawn first, then the hub menu or the base screen over it, then the
        // board overlay last.
        if (floatingText != null) {
            floatingText.paint(graphics);
        }
        if (GameHubScreen.active) {
            GameHubScreen.paintMenu(graphics, centerCommand, leftCommand, rightCommand);
        } else {
			super.paint(graphics);
		}
        BoardConfig.paint(graphics);
    }

    /**
     * For each occupied seat, draws the status, then the ready or owner marker, then the sprite
     * itself, so the sprite lands on top.
     */
    public void paintPlayers(Graphics graphics) {
        GameCanvas.paintFloats(graphics);
        for (int i = 0; i < maxSeats; ++i) {
            Avatar seat;
            if ((seat = (Avatar)seats.elementAt(i)).playerId == -1) continue;
            seat.paintStatus(graphics, seat.x, seat.y);
            // The marker sits 50 pixels above the sprite, plus 10 × scale more while playing is
            // false and nothing is selected.
            paintSeatMarker(graphics, seat.x, seat.y - 50 - ((playing || BoardConfig.selection != -1) ? 0 : 10 * Layout.scale), seat);
            seat.paintAt(graphics, seat.x, seat.y);
        }
    }

    /**
     * Loops over the whole Vector instead of maxSeats, and draws only the bubbles of occupied
     * seats.
     */
    public static void paintFloatingTexts(Graphics graphics) {
        for (int i = 0; i < seats.size(); ++i) {
            MovingSprite character;
            if ((character = (Avatar)seats.elementAt(i)).playerId == -1 || character.bubble == null) continue;
            character.bubble.paint(graphics);
        }
    }

    /**
     * Takes one of three paths: while playing or paused, or while the game hub is active, only the
     * status overlay is drawn; otherwise the lobby view is drawn.
     */
    public void paintScene(Graphics graphics) {
        GameCanvas.paintFloats(graphics);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.height + GameCanvas.barHeight);
        if (playing || paused) {
            paintStatus(graphics);
            return;
        }
        
        GameCanvas.paintFloats(graphics);
        
        if (GameHubScreen.active) {
            paintStatus(graphics);
            return;
        }
        
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.height + GameCanvas.barHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.height + GameCanvas.barHeight);
        // After the translate, drawing coordinates are in board space, so the text below adds the
        // camera offset back to land at the screen centre.
        graphics.translate(-Camera.getInstance().x, -Camera.getInstance().y);
        GameCanvas.menuRenderer.paintAll(graphics);
        
        // The room, table and stake text and the seat bubbles are drawn only on screens wider than
        // 150 pixels.
        if (GameCanvas.screenWidth > 150) {
            GameCanvas.font.drawString(graphics, RoomListScreen.titleText, Camera.getInstance().x + GameCanvas.centerX, Camera.getInstance().y + GameCanvas.centerY - Layout.lineHeight - Layout.lineHeight / 2 - 5, 2);
            GameCanvas.font.drawString(graphics, new StringBuffer().append("P: ").append(roomId).append(" - B: ").append(tableId).toString(), Camera.getInstance().x + GameCanvas.centerX, Camera.getInstance().y + GameCanvas.centerY - Layout.lineHeight / 2 - 5, 2);
            GameCanvas.smallFont.drawString(graphics, new StringBuffer().append(stake).append(Strings.roundSuffix).toString(), Camera.getInstance().x + GameCanvas.centerX, Camera.getInstance().y + GameCanvas.centerY - 5 + Layout.lineHeight / 2, 2);
            paintFloatingTexts(graphics);
        }
        
    }

    /**
     * Before play this draws the room and table label and the stake at the screen centre; during
     * play it draws only the shared popup when that popup is the current message box.
     */
    private static void paintStatus(Graphics graphics) {
        GameCanvas.menuRenderer.drawOverlay(graphics);
        if (!playing) {
            GameCanvas.boldFont.drawString(graphics, new StringBuffer().append("P: ").append(roomId).append(" - B: ").append(tableId).toString(), GameCanvas.centerX, GameCanvas.height / 2 - 10 * Layout.scale, 2);
            GameCanvas.smallFont.drawString(graphics, new StringBuffer().append(stake).append(Strings.roundSuffix).toString(), GameCanvas.centerX, GameCanvas.height / 2 + 10 * Layout.scale, 2);
            return;
        }
        if (GameCanvas.messageBox == Popup.instance) {
            Popup.instance.paint(graphics);
        }
    }

    /**
     * Draws nothing during play; the owner icon takes precedence over the ready icon, and a seat
     * that is neither gets no marker.
     */
    public static void paintSeatMarker(Graphics graphics, int markerX, int anchorY, Avatar character) {
        if (playing) {
			return;
		}
        if (character.playerId == ownerId) {
            graphics.drawImage(icons[1], markerX, anchorY, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        if (character.visible) {
			graphics.drawImage(icons[0], markerX, anchorY, Graphics.HCENTER | Graphics.VCENTER);
		}
    }

    private void tryExit() {
        // Confirmation is asked only while playing is true and paused and confirming are both
        // false; in every other case the screen exits at once.
        if (!playing || paused || confirming) {
            select(0);
            return;
        }
        // The confirmation carries id 0 and this screen as listener, the same id that select
        // handles for leaving.
        GameCanvas.showConfirm(Strings.confirmExit, 0, this);
    }

    /**
     * Id 0 leaves the table: it clears the flags, tells the server, asks for the room's table list
     * and recentres the camera; other ids do nothing.
     */
    public final void select(int id) {
        switch (id) {
            case 0: {
                GameCanvas.lastCommand = 0;
                // State is reset before the exit packets are sent; the score sent afterwards is
                // read from roomId, which resetState does not touch.
                resetState();
                PacketSender.getInstance().leaveTable();
                PacketSender.getInstance().requestTables(roomId);
                // A two-seat table also shows an empty message, which clears the centre and left
                // commands.
                if (maxSeats == 2) {
                    showMessage("");
                }
                centerCamera();
                GameCanvas.closeMenu();
            }
        }
    }

    /**
     * Handles the commands of the table menu items built in the constructor and in case 0, plus
     * the input dialog ids 100 and 101 and command 50.
     */
    public void handleCommand(int id, int index) {
        switch (id) {
            case 1: {
                resetTable();
                return;
            }
            case 3: {
                current.recenter();
                return;
            }
            // Command 50 runs a full local reset: camera, queued messages, turn clock, playing
            // flag, focus and menu state.
            case 50: {
                recenter();
                resetTable();
                playing = false;
                focusIndex = -1;
                menuState = 0;
                return;
            }
            case 2: {
                checkReadyToStart();
                return;
            }
            case 4: {
                current.onRelease();
                return;
            }
            case 5: {
                current.toggleReady();
                return;
            }
            case 6: {
                return;
            }
            case 100: {
                try {
                    InputDialog scene = GameCanvas.inputDialog;
                    int value;
                    // A negative or non-numeric stake sends nothing and leaves the dialog open,
                    // because closeMenu is skipped on both paths.
                    if ((value = Integer.parseInt(scene.input.getText())) < 0) {
                        return;
                    }
                    GameCanvas.closeMenu();
                    PacketSender.getInstance().sendStake(value);
                }
                catch (Exception e) {
                }
                return;
            }
            case 101: {
                // The invite text is sent as typed, with no trimming or empty check.
                PacketSender.getInstance().sendInvite(GameCanvas.inputDialog.input.getText());
                GameCanvas.showStatus(Strings.sentText);
                return;
            }
            case 0: {
                MenuItem startGame = new MenuItem(Strings.startText, 1);
                MenuItem standUp = new MenuItem(Strings.standUpText, 2);
                // Counts occupied seats, the local one included, so the stand-up and swap entries
                // need at least one other player.
                int occupiedSeats = 0;
                for (int i = 0; i < maxSeats; ++i) {
                    if (((Avatar)seats.elementAt(i)).playerId == -1) continue;
                    ++occupiedSeats;
                }
                Vector vector = new Vector();
                // Only the table owner sees start, and only while playing is false; stand-up also
                // needs a second occupied seat.
                if (TableScreen.ownerId == GameMidlet.player.playerId && !playing) {
                    vector.addElement(startGame);
                    if (occupiedSeats > 1) {
                        vector.addElement(standUp);
                    }
                }
                if (occupiedSeats > 1) {
                    vector.addElement(new MenuItem(Strings.swapText, 3));
                }
                // Settings and quit are always offered.
                vector.addElement(new MenuItem(Strings.settingsText, 4));
                vector.addElement(new MenuItem(Strings.quitText, 5));
                GameCanvas.menu.show(vector, 0);
                return;
            }
        }
    }

    /**
     * Builds three picker rows with id 15 and data 0 to 2, labelled from Strings.seatNames.
     */
    private static void showSeatPicker() {
        Vector vector = new Vector();
        for (int i = 0; i < 3; ++i) {
            vector.addElement(new MenuItem(Strings.seatNames[i], 15, i));
        }
        GameCanvas.menu.show(vector, 0);
    }

    /**
     * Lists every other occupied seat by its short label, with id 14 and the seat index as data.
     */
    private static void showKickMenu() {
        Vector vector = new Vector();
        for (int i = 0; i < maxSeats; ++i) {
            Avatar seat;
            if ((seat = (Avatar)seats.elementAt(i)).playerId == GameMidlet.player.playerId || seat.playerId == -1) continue;
            vector.addElement(new MenuItem(seat.shortLabel, 14, i));
        }
        GameCanvas.menu.show(vector, 0);
    }

    /**
     * Lists every other occupied seat by its full label, with id 13 and the seat index as data.
     */
    private static void showTargetMenu() {
        Vector vector = new Vector();
        for (int i = 0; i < maxSeats; ++i) {
            MovingSprite seat;
            if ((seat = (Avatar)seats.elementAt(i)).playerId == GameMidlet.player.playerId || seat.playerId == -1) continue;
            vector.addElement(new MenuItem(seat.label, 13, i));
        }
        if (vector.size() == 1) {
            ((MenuItem)vector.elementAt(0)).activate();
        }
        GameCanvas.menu.show(vector, 0);
    }
    
    public final void vacateSeat(int playerId) {
        Avatar seat;
        // Clears the leaving player's seat back to the empty state: id -1, no label, zero
        // experience and not ready.
        if ((seat = findSeat(playerId)) != null) {
            // The text is shown before playerId is cleared, because showFloatingText finds the
            // bubble's seat by playerId.
            showFloatingText(new StringBuffer().append(seat.label).append(Strings.leftTableText).toString(), 30, seat.playerId);
            seat.playerId = -1;
            seat.setLabel("");
            seat.setExperience(0);
            seat.visible = false;
        }
        // The order is recomputed even when no seat matched, and seats are placed again only
        // during play or pause.
        computeSeatOrder();
        if (playing || paused) {
			layoutSeats();
		}
    }

    /**
     * Sets the owner id and marks that player's seat ready.
     */
    public static void setOwner(int playerId) {
        // ownerId is set even when no seat has that score; the owner's seat is also marked ready.
        ownerId = playerId;
        Avatar seat;
        if ((seat = findSeat(playerId)) != null) {
			seat.visible = true;
		}
    }

    public void setupTable(byte room, byte table, int ownerId, int newStake, Vector seatVector) {
        // The two marker icons are loaded once and shared by later tables; if loading fails, the
        // entries stay null.
        if (icons == null) {
            icons = new Image[2];
            try {
                icons[0] = Image.createImage(new StringBuffer().append(Strings.getResourcePrefix()).append("/on/ready.on").toString());
                icons[1] = Image.createImage(new StringBuffer().append(Strings.getResourcePrefix()).append("/on/owner.on").toString());
            }
            catch (IOException exception) {
            	exception.printStackTrace();
            }
        }
        roomId = room;
        tableId = table;
        stake = newStake;
        // The previous table's Vector is emptied before the new one replaces it.
        if (seats != null) {
            seats.removeAllElements();
        }
        seats = seatVector;
        // The owner is set only after the new Vector is installed, so its seat can be marked
        // ready.
        setOwner(ownerId);
        for (int i = 0; i < maxSeats; ++i) {
            Avatar seat;
            (seat = (Avatar)seats.elementAt(i)).facing = 0;
            seat.setPhase((byte)2);
            seat.setAnimRow(seat.moveState);
            if (seat.playerId == GameMidlet.player.playerId) {
				// localSeatIndex is the local player's index and computeSeatOrder rotates from it. The
				// loop stops here, so seats after the local one are not reset by it.
				localSeatIndex = (byte)i;
				break;
			}
        }
        computeSeatOrder();
        // The menu renderer is invalidated only for tables with more than two seats.
        if (maxSeats > 2) {
            GameCanvas.menuRenderer.invalidate();
        }
    }

    /**
     * Marks every seat not ready; setStake calls it, so changing the stake makes everyone ready up
     * again.
     */
    public static void clearReady() {
        for (int i = 0; i < maxSeats; ++i) {
            ((Avatar)seats.elementAt(i)).visible = false;
        }
    }

    public static void setStake(int newStake) {
        stake = newStake;
        clearReady();
    }

    /**
     * An id with no seat is ignored.
     */
    public static void setReady(int playerId, boolean flag) {
        Avatar seat;
        if ((seat = findSeat(playerId)) != null) {
			seat.visible = flag;
		}
    }

    public final void onTextInput(String text) {
        // Blank or whitespace-only text is dropped; anything else is sent to the table and echoed
        // locally at once.
        if (text.trim().equals("")) {
			return;
		}
        PacketSender.getInstance().sendTableChat(text);
        showChat(GameMidlet.player.playerId, text);
    }

    /**
     * Shows text in a bubble over the speaking player's seat for 50; it returns quietly when the
     * id has no seat.
     */
    public static void showChat(int playerId, String text) {
        Avatar seat = findSeat(playerId);
        Avatar seatCharacter = new Avatar();
        if (seat == null) {
			return;
		}
        seatCharacter.x = seat.x;
        seatCharacter.y = seat.y;
        if ((seatCharacter.playerId = seat.playerId) != -1) {
            if (playing && TableListScreen.state == 0) {
                seatCharacter.x = GameCanvas.centerX;
                if (seatCharacter.playerId != GameMidlet.player.playerId) {
                    seatCharacter.y = 30;
                } else {
					seatCharacter.y = GameCanvas.height - 40;
				}
            }
            showFloatingText(text, 50, seatCharacter.playerId);
        }
    }

    /**
     * Shows the amount as a floating number: an amount of 0 is skipped.
     */
    public static void showAmount(int seatId, int amount) {
        if(amount == 0) {
            return;
        }

        if(!playing) {
            // Example: seat index 1 with seatOrder[1] equal to 3 puts the number at slot 3 on the
            // right side.
            final int seatIndex = indexOfSeat(seatId);
            // While playing is false the number appears at the seat's slot; otherwise it appears
            // at the sprite's own position. An amount of 0 shows nothing.
            GameCanvas.showFloat(amount, slots[seatOrder[seatIndex]].x, slots[seatOrder[seatIndex]].y, -1);
        } else {
            final Positioned seat = findSeat(seatId);
            GameCanvas.showFloat(amount, seat.x, seat.y, -1);
        }
    }

    public static boolean isCurrentTable(byte room, byte table) {
        // True only when both the room and the table id match the stored ones.
        return roomId == room && tableId == table;
    }

    public final void refreshSeatOrder() {
        computeSeatOrder();
    }

    /**
     * Id -1 uses one centre bubble that is reused while it exists; any other id gets a bubble 45
     * pixels above each matching seat, made on first use and updated afterwards at its first
     * position.
     */
    public static void showFloatingText(String text, int time, int playerId) {
        if (playerId == -1) {
            if (floatingText == null) {
                (floatingText = new Bubble(time, text, (byte)0)).setPosition(GameCanvas.centerX, GameCanvas.centerY - 20);
            } else {
				floatingText.setText(time, text);
			}
            return;
        }
        for (int i = 0; i < seats.size(); ++i) {
            MovingSprite seat;
            if ((seat = (MovingSprite)seats.elementAt(i)).playerId != playerId) continue;
            if (seat.bubble == null) {
                (seat.bubble = new Bubble(time, text, (byte)0)).setPosition(seat.x, seat.y - 45);
                continue;
            }
            seat.bubble.setText(time, text);
        }
    }

    // Maps each seat to a slot: with two players the opponent faces the local
    // player; otherwise seats rotate so the local player lands on slot 2.
    public void computeSeatOrder() {
        // Besides counting, this loop resets every seat's phase to 0; opponentIndex ends up as the
        // last occupied seat that is not local.
        int occupiedCount = 0;
        int opponentIndex = 0;
        for (int i = 0; i < maxSeats; ++i) {
            Avatar seat;
            (seat = (Avatar)seats.elementAt(i)).setPhase((byte)0);
            if (seat.playerId == -1) continue;
            ++occupiedCount;
            if (seat.playerId == GameMidlet.player.playerId) continue;
            opponentIndex = i;
        }
        int[] order = new int[maxSeats];
        int slot = 2;
        // Two players: the local seat goes to slot 2 at the bottom and the opponent to slot 0 at
        // the top; empty seats keep 0, and layoutSeats skips them.
        if (occupiedCount == 2) {
            order[localSeatIndex] = 2;
            order[opponentIndex] = 0;
        } else {
            // Example: 4 seats with localSeatIndex 1 gives order[1] = 2, order[2] = 3, order[3] =
            // 0 and order[0] = 1.
            for (int i = localSeatIndex; i < localSeatIndex + maxSeats; ++i) {
                int seatIndex = i;
                if (i > maxSeats - 1) {
                    seatIndex = i - maxSeats;
                }
                order[seatIndex] = slot;
                slot++;
                if (slot >= maxSeats) {
                    slot = 0;
                }
            }
        }
        seatOrder = order;
    }

    /**
     * Returns the first seat with that id, or null; searching for -1 finds the first empty seat.
     */
    public static Avatar findSeat(int id) {
        for (int slot = 0; slot < maxSeats; slot++) {
            Avatar seat;
            if ((seat = (Avatar) seats.elementAt(slot)).playerId == id) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Returns the seat index for the id, or -1 when no seat has it.
     */
    public static int indexOfSeat(int id) {
        for(int i = 0; i < maxSeats; i++) {
            Avatar creature = (Avatar)seats.elementAt(i);
            if(creature.playerId == id) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Resets the camera, then moves each occupied seat and its anchor to its slot and resets its
     * jump offset, phase and animation row.
     */
    public void layoutSeats() {
        Camera.getInstance().reset();
        for (int i = 0; i < maxSeats; ++i) {
            Avatar seat;
            if ((seat = (Avatar)seats.elementAt(i)).playerId == -1) continue;
            seat.jumpOffset = 0;
            seat.setPhase((byte)0);
            seat.setAnimRow(seat.moveState);
            seat.anchorX = seat.x = slots[seatOrder[i]].x;
            seat.anchorY = seat.y = slots[seatOrder[i]].y;
            // Seats in slots 2 and 3 face left; all others face direction 0.
            if (seatOrder[i] != 2 && seatOrder[i] != 3) {
                seat.homeDirection = 0;
                seat.facing = 0;
				continue;
            }
            seat.facing = seat.homeDirection = MovingSprite.faceLeft;
        }
    }

}
