/*
 * Runs the in-region map screen: one shared instance, created lazily by getInstance, plus static
 * fields for the current region and city, the selected player, the pending shop action and screen
 * command, the rope animations and the route and pending lists. Callbacks such as enterCity,
 * queueMove, addPlayer, removePlayer, sendMessage and the onOption pair update the creatures held
 * in BoardConfig. Menu builders fill DialogManager, ItemListScreen or the popup menu from the
 * catalog and the player's items. Each frame, update and tick advance the board, the ropes and a
 * timed message queue, and paint draws the board overlay under the base screen. enterCity must run
 * after a region's data is in hand, because it rebuilds the board's creature and sprite lists from
 * what it receives.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The menu ids given to the items built in initButtons (0 for back, 1 for the action button, 2 for
 * home) are the case labels that select handles. Case 3 resets the session state.
 */
public final class CityMapScreen extends BaseScreen implements Listener
{
    /**
     * Set by the first getInstance call; enterCity also passes it to the tutorial when it starts
     * on map 25.
     */
    public static CityMapScreen instance;
    /**
     * Written by enterCity and loadMap; leaveCity re-enters this region.
     */
    public static byte regionId;
    /**
     * Written only by enterCity; the value -1 never reaches it, because enterCity returns early on
     * it.
     */
    public static byte cityId;
    public static Image mapImage;
    public static SpriteSheet mapGrid;
    private MenuItem backButton;
    public MenuItem actionButton;
    public MenuItem menuButton;
    MenuItem homeButton;
    private MenuItem infoButton;
    /**
     * -1 means no shop action is waiting. setCityState stores a value only while this is -1,
     * showShop picks its tabs and matches sprite.shopId against it, and resetAndExit and leaveCity
     * clear it back to -1.
     */
    public static byte pendingAction = -1;
    /**
     * The avatar that the player-directed actions (chat, gift, invite, detail, text input) work
     * on. Several of those methods read its playerId without a null check, so they rely on it
     * being set.
     */
    public static Avatar selectedPlayer;
    /**
     * Slot stored by startCommand and turned into a screen id by applyMode, which then clears it.
     * -1 sends applyMode down the hub route instead.
     */
    public static byte pendingCommand = -1;
    public static Image barBackground;
    /**
     * Holds Rope objects. tick updates them, paintOverlay draws them in map coordinates, enterCity
     * clears them when it re-enters the same map, and removePlayer drops the rope found for a
     * leaving player.
     */
    public static Vector animations = new Vector();
    /**
     * Starts at -1, meaning nothing is selected.
     */
    public static int selectedIndex = -1;
    /**
     * ScrollText routes. buildRouteMenu lists them with their offsets, and select case 1 adds them
     * to the main menu in modes above 0.
     */
    public static Vector routeList;
    /**
     * ScrollText entries read by select case 1, which calls size() without a null check, so the
     * list must exist before the action command is chosen.
     */
    public static Vector pendingList;
    /**
     * The creature id saved by onCityAction for action type 1, just before screen 11 is requested.
     */
    public static int pendingTarget = -1;
    static byte[] entryPoints = { 10, 4, 3, 5 };
    /**
     * Strings waiting to be shown at the top of the map. Only element 0 is drawn, and tick removes
     * it when messageTimer runs out.
     */
    private Vector messageQueue = new Vector();
    /**
     * Ticks left for the head message. 0 means the queue is idle, which is how showText knows to
     * start the count.
     */
    private int messageTimer;
    /**
     * Ticks each message stays on screen. paintOverlay also uses it to work out a message's age
     * for the slide-in.
     */
    private int messageDelay = 60;
    /**
     * When false, onRequestClose does nothing, and enterCityMap opens screens 9 and board 0
     * instead of rebuilding the city grid.
     */
    public boolean needsReload = true;
    public static byte menuState;
    public static byte pendingSlot;
    /**
     * Stored by loadMap exactly as it was received.
     */
    public static short[] pathIndices;
    public static Avatar previewAvatar;
    
    /**
     * Rebuilds the buttons before the base class's entry runs, so the commands chosen here reflect
     * the current mode and soft-key setting.
     */
    @Override
    public final void onEnter() {
        this.initButtons();
        super.onEnter();
    }
    
    /**
     * Lazy singleton; the screen is built, and BoardConfig.loadArt run, on the first call only.
     */
    public static CityMapScreen getInstance() {
        if (CityMapScreen.instance == null) {
            CityMapScreen.instance = new CityMapScreen();
        }
        return CityMapScreen.instance;
    }
    
    /**
     * Called from both the constructor and onEnter, so the labels and the default command follow
     * the current GameCanvas.mode and softKeys on every entry.
     */
    public final void initButtons() {
        // The back button carries menu id 0, which select and handleCommand both treat as opening
        // the route menu. It is the default right command.
        this.backButton = new MenuItem(Strings.menu, 0, this);
        this.rightCommand = this.backButton;
        // The options entry comes from ItemListScreen with a CityMenuAction bound to this screen
        // and icon 15. select adds it to the main menu only in mode 0.
        this.menuButton = ItemListScreen.getInstance().createActionItem(Strings.options, new CityMenuAction(this), 15);
        // With soft keys the label is "choose" in mode 0 and "menu" otherwise. Without soft keys
        // it is empty. Menu id 1 opens the main menu in select.
        this.actionButton = new MenuItem(GameCanvas.softKeys ? ((GameCanvas.mode == 0) ? Strings.choose : Strings.menu) : "", 1, this);
        // In modes above 0, with no tutorial running, the action button takes the right slot in
        // place of back. tick, not this method, manages the left slot.
        if (GameCanvas.mode > 0 && GameCanvas.tutorial == null) {
            this.rightCommand = this.actionButton;
        }
        // Menu id 2 makes select call resetAndExit. buildRouteMenu appends this item after the
        // routes, and onTextDummy activates it.
        this.homeButton = new MenuItem(Strings.home, 2, this);
        // Built without the listener argument the other buttons get. tick shows it as the left
        // command only for selected high-id players.
        this.infoButton = new MenuItem(Strings.info, 2);
    }
    
    @Override
    public final void select(final int menuId) {
        // The ids come from the buttons built in initButtons. Case 3 clears all session state
        // through resetState.
        switch (menuId) {
            case 0: {
                this.buildRouteMenu();
                break;
            }
            case 1: {
                final ItemListScreen itemList = ItemListScreen.getInstance();
                // The main menu opens only while the player is in state 0 or -5 and
                // TableListScreen has no target. In every other case the command does nothing.
                if ((GameMidlet.player.state == 0 || GameMidlet.player.state == -5) && !TableListScreen.hasTarget) {
                    // If the focus is a placed item (type 5), the command uses that item's slot
                    // instead of opening the menu.
                    if (BoardConfig.focusTarget != null && BoardConfig.focusTarget.type == 5) {
                        RegionSender.getInstance().usePlacedItem(((SelectedItem)BoardConfig.focusTarget).slotId);
                    }
                    else {
                        // Order in mode 0: info, status, skills, options, inventory, system. In
                        // other modes: status, skills, inventory, system, then one entry per
                        // route. The numbers after each label are the ids and icons given to
                        // createIconItem.
                        final Vector items = new Vector();
                        final MenuItem inventoryItem = itemList.createIconItem(Strings.menuInventory, 1, 1);
                        final MenuItem skillsItem = itemList.createIconItem(Strings.menuSkills, 2, 0);
                        final MenuItem infoItem = itemList.createIconItem(Strings.info, 3, 20);
                        final MenuItem statusItem = itemList.createIconItem(Strings.menuStatus, 20, 17);
                        final MenuItem systemItem = itemList.createIconItem(Strings.menuSystem, 5, 18);
                        if (GameCanvas.mode == 0) {
                            items.addElement(infoItem);
                        }
                        items.addElement(statusItem);
                        items.addElement(skillsItem);
                        if (GameCanvas.mode == 0) {
                            items.addElement(getInstance().menuButton);
                        }
                        items.addElement(inventoryItem);
                        items.addElement(systemItem);
                        // Route entries carry their index in routeList, so a chosen entry maps
                        // straight back to its ScrollText.
                        if (GameCanvas.mode > 0 && CityMapScreen.routeList != null && CityMapScreen.routeList.size() > 0) {
                            for (int i = 0; i < CityMapScreen.routeList.size(); ++i) {
                                final ScrollText route = (ScrollText)CityMapScreen.routeList.elementAt(i);
                                items.addElement(new EntryLabelAltItem(route.text, i, route));
                            }
                        }
                        // Only entries of kind 0 are listed, and each keeps its index in the full
                        // list. For example, kinds {0, 1, 0} give entries with indices 0 and 2.
                        if (CityMapScreen.pendingList.size() > 0) {
                            for (int i = 0; i < CityMapScreen.pendingList.size(); ++i) {
                                final ScrollText entry;
                                if ((entry = (ScrollText)CityMapScreen.pendingList.elementAt(i)).kind == 0) {
                                    items.addElement(new EntryLabelItem(entry.text, i, entry));
                                }
                            }
                        }
                        // The list is shown only when DialogManager is not the current screen.
                        // Otherwise the built items are dropped; both branches leave the switch.
                        if (GameCanvas.currentScreen != DialogManager.getInstance()) {
                            ItemListScreen.getInstance().setItems(items);
                            break;
                        }
                        break;
                    }
                }
                break;
            }
            case 2: {
                this.resetAndExit();
                break;
            }
            case 3: {
                resetState();
                break;
            }
        }
    }
    
    /**
     * Lets a text callback act as if the home button had been pressed.
     */
    public final void onTextDummy() {
        this.homeButton.activate();
    }
    
    /**
     * Buttons are built here as well as in onEnter, so the fields are never null, even before the
     * first entry.
     */
    public CityMapScreen() {
        this.initButtons();
        // Loads the board art once, along with the first instance.
        BoardConfig.loadArt();
    }
    
    /**
     * Closes any open menu and drops both pending choices, so a later shop or command entry starts
     * clean.
     */
    public final void resetAndExit() {
        GameCanvas.closeMenu();
        CityMapScreen.pendingAction = -1;
        CityMapScreen.pendingCommand = -1;
        // In stage 8 the city grid is built right away. From any other stage, screen 8 is
        // requested first.
        if (GameMidlet.stage == 8) {
            this.enterCityMap();
        }
        else {
            RequestSender.getInstance().openScreen(8);
        }
    }
    
    /**
     * Makes the chat screen return to whatever screen is current now.
     */
    protected static void goBack() {
        ChatScreen.getInstance().setParent(GameCanvas.currentScreen);
    }
    
    /**
     * The null check matters, because sendPlayerAction reads selectedPlayer.playerId unguarded.
     */
    protected static void confirmSelected() {
        if (CityMapScreen.selectedPlayer == null) {
            return;
        }
        sendPlayerAction(100);
    }
    
    /**
     * Asks for the selected player's details through RegionSender, with 0 as its first argument.
     */
    protected static void openPlayerDetail() {
        if (CityMapScreen.selectedPlayer != null) {
            RegionSender.getInstance().showPlayerDetail(0, CityMapScreen.selectedPlayer.playerId);
        }
    }
    
    /**
     * The id is looked up as a board creature. An unknown id does nothing beyond the refresh, and
     * action types other than 0 and 1 are ignored.
     */
    public final void onCityAction(final byte actionType, final int cityId) {
        GameCanvas.refresh();
        final MovingSprite creature;
        if ((creature = BoardConfig.findCreature(cityId)) == null) {
            return;
        }
        if (actionType == 0) {
            // Type 0 asks for confirmation with a prompt built from the creature's label, and
            // CityConfirmAction receives the id.
            GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(creature.label).append(". ").append(Strings.confirmSuffix).toString(), new CityConfirmAction(cityId));
        }
        else if (actionType == 1) {
            // Type 1 stores the id for the screen that screen 11 opens, then closes the menu.
            CityMapScreen.pendingTarget = cityId;
            RequestSender.getInstance().openScreen(11);
            GameCanvas.closeMenu();
        }
    }
    
    /**
     * Expects selectedPlayer to be set. The chat tab is keyed by the player's id and titled with
     * its label.
     */
    protected final void openPrivateChat() {
        ChatScreen.getInstance().openTab(CityMapScreen.selectedPlayer.playerId, CityMapScreen.selectedPlayer.label);
        ChatScreen.getInstance().setParent(this);
    }
    
    /**
     * Lists the gift sprites for the selected player, then appends two CountOption entries.
     * Their indices continue from the sprite count, so all entries in the tab are numbered in
     * sequence.
     */
    protected final void buildGiftList() {
        if (CityMapScreen.selectedPlayer == null) {
            return;
        }
        final Vector items = new Vector();
        int count = 0;
        for (int i = 0; i < Catalog.sprites.length; ++i) {
            // refId -2 marks entries to skip. A refId of 0 or more points at another catalog
            // sprite, and that sprite's faction is used. Both branches cast to AnimatedSprite, so
            // these catalog entries must be of that class.
            if (Catalog.sprites[i].refId != -2) {
                BaseSprite sprite;
                byte faction;
                if ((sprite = Catalog.sprites[i]).refId >= 0) {
                    faction = ((AnimatedSprite)Catalog.sprites[sprite.refId]).faction;
                }
                else {
                    faction = ((AnimatedSprite)sprite).faction;
                }
                // Requires a price, a matching faction or faction 0, and shopId 8 or 3.
                if (sprite != null && (sprite.prices[0] > 0 || sprite.prices[1] > 0) && (CityMapScreen.selectedPlayer.rank == faction || faction == 0) && (8 == sprite.shopId || sprite.shopId == 3) && sprite.refId > -2) {
                    // count numbers only the accepted sprites, so the options are indexed 0, 1, 2
                    // ... with no gaps, whatever their catalog position.
                    items.addElement(new BuildOption(Strings.actionVerb, new BuildAction(sprite), sprite, count));
                    ++count;
                }
            }
        }
        // The dialog is entered before it is opened, so the sections exist when the count options
        // are added below.
        DialogManager.getInstance().onEnter();
        DialogManager.getInstance().open(new String[] { Strings.buildTitle }, new Vector[] { items }, null);
        // Both count options get the same two-label array. Option i takes i as its first two
        // arguments.
        final String[] values = { "10.000", "2.000" };
        // For example, with three accepted sprites the two count options get indices 3 and 4.
        int count2 = count;
        for (int i = 0; i < 2; ++i) {
            final CountOption option = new CountOption(Strings.actionVerb, i, i, count2++, values);
            // The options go into the section of the tab selected after open, and refreshTabs then
            // rebuilds the display.
            DialogManager.getInstance().sections[DialogManager.selectedTab].addElement(option);
        }
        DialogManager.getInstance().refreshTabs();
    }
    
    private void buildRouteMenu() {
        final Vector items = new Vector();
        short[] indices = null;
        // Map 25 shows no routes. Elsewhere each route adds a menu item with id 2 and its index,
        // and its offset goes into the parallel indices array.
        if (BoardConfig.mapId != 25 && CityMapScreen.routeList != null && CityMapScreen.routeList.size() > 0) {
            indices = new short[CityMapScreen.routeList.size()];
            for (int i = 0; i < CityMapScreen.routeList.size(); ++i) {
                final ScrollText route = (ScrollText)CityMapScreen.routeList.elementAt(i);
                // The offset is cast to short, so it must fit in 16 bits to survive.
                indices[i] = (short)route.offset;
                items.addElement(new MenuItem(route.text, 2, i));
            }
        }
        // Home always follows the routes. When no routes were added, indices stays null.
        items.addElement(this.homeButton);
        final PopupMenu sprites = GameCanvas.menu;
        // MenuBuilder appends the shared option items after home, so indices covers only the
        // leading route entries.
        MenuBuilder.addOptionItems(items);
        sprites.show(items, indices);
    }
    
    /**
     * Sets the pose locally and sends the same value, so the value sent equals the state.
     */
    public static void setMenuState(final byte state) {
        GameMidlet.player.setState(state);
        ClientPacketSender.getInstance().sendPose(state);
    }
    
    /**
     * Sends mode + 100, so receivers can tell a kind change from a state change; applyModeTo
     * undoes this offset. Clearing transformTimer and saving the kind keeps the new kind as the
     * resting one.
     */
    public static void setMenuMode(final int mode) {
        GameMidlet.player.setKind(mode);
        GameMidlet.player.savedKind = GameMidlet.player.kind;
        GameMidlet.player.transformTimer = 0;
        ClientPacketSender.getInstance().sendPose(mode + 100);
    }
    
    /**
     * Values of 100 or more are kinds offset by 100: 103 becomes kind 3 with the timer reset.
     * Smaller values are poses. Because mode is a byte, only kinds 0 to 27 can arrive this way.
     * Unknown ids are ignored.
     */
    public static void applyModeTo(final int id, final byte mode) {
        final Avatar creature;
        if ((creature = BoardConfig.findCreature(id)) != null) {
            if (mode >= 100) {
                creature.setKind(mode - 100);
                creature.savedKind = creature.kind;
                creature.transformTimer = 0;
            }
            else {
                creature.setState(mode);
            }
        }
    }
    
    /**
     * Builds four settings entries from the first four settingsLabels, each with a SettingsAction
     * for its index and icon index + 7.
     */
    protected final void layoutHome() {
        final Vector items = new Vector();
        for (int i = 0; i < 4; ++i) {
            items.addElement(ItemListScreen.getInstance().createActionItem(Strings.settingsLabels[i], new SettingsAction(this, i), i + 7));
        }
        ItemListScreen.getInstance();
        ItemListScreen.getInstance().setItems(items);
    }
    
    /**
     * Per-frame logic: board update, command and title upkeep, rope updates, then the message
     * countdown.
     */
    public final void tick() {
        BoardConfig.update();
        // The info command appears only when a player with an id above 2000000000 is selected and
        // the focus is not a type-5 item.
        if (GameCanvas.mode == 0 && BoardConfig.focusTarget != null) {
            if (CityMapScreen.selectedPlayer != null && BoardConfig.focusTarget.type != 5 && CityMapScreen.selectedPlayer.playerId > 2000000000) {
                this.leftCommand = this.infoButton;
            }
            else {
                this.leftCommand = null;
            }
            // The title object is shared with BoardConfig. For an avatar its text is overwritten
            // with the label, cut to 8 characters plus "..", so "Alexandria" shows as
            // "Alexandr..".
            this.title = BoardConfig.focusTitle;
            if (BoardConfig.focusTarget.type == 0) {
                this.title.text = ((Avatar)BoardConfig.focusTarget).label;
                if (this.title.text.length() > 8) {
                    this.title.text = new StringBuffer(String.valueOf(this.title.text.substring(0, 8))).append("..").toString();
                }
            }
        }
        // The title is cleared only if it is still the shared focus title, so a title set
        // elsewhere survives losing the focus.
        if (BoardConfig.focusTarget == null && this.title == BoardConfig.focusTitle) {
            this.title = null;
            this.leftCommand = null;
        }
        // In mode 0, with no tutorial, an empty left slot falls back to the action button. Any
        // running tutorial empties the left slot.
        if (this.leftCommand == null && GameCanvas.mode == 0 && GameCanvas.tutorial == null) {
            this.leftCommand = this.actionButton;
        }
        else if (GameCanvas.tutorial != null) {
            this.leftCommand = null;
        }
        if (CityMapScreen.animations.size() > 0) {
            for (int i = 0; i < CityMapScreen.animations.size(); ++i) {
                ((Rope)CityMapScreen.animations.elementAt(i)).update();
            }
        }
        // Each message stays for messageDelay ticks. For example, two queued messages: the first
        // is removed after 60 ticks, and the count restarts so the second shows for 60 more.
        if (this.messageTimer > 0) {
            --this.messageTimer;
            if (this.messageTimer == 0) {
                // The head is removed before the size is checked again, so the timer restarts only
                // when another message is waiting.
                if (this.messageQueue.size() > 0) {
                    this.messageQueue.removeElementAt(0);
                }
                if (this.messageQueue.size() > 0) {
                    this.messageTimer = this.messageDelay;
                }
            }
        }
    }
    
    /**
     * Input first, then the board, then the player: the base screen sees the input before the
     * board and the player move.
     */
    @Override
    public final void update() {
        // A press inside the rectangle given as (0, 0, screenWidth, 0) is consumed and requests
        // the player's bag. The reply arrives through onPathList.
        if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(0, 0, GameCanvas.screenWidth, 0)) {
            GameCanvas.pointerPressed = false;
            RequestSender.getInstance().requestBag(GameMidlet.player.playerId);
        }
        // While a tutorial overlay is active, the base screen's own update is skipped, so its
        // commands take no input.
        if (GameCanvas.tutorial == null || !TutorialScreen.active) {
            super.update();
        }
        BoardConfig.tick();
        GameMidlet.player.handleInput();
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        // The overlay goes first, so the base screen's title and commands are drawn over the map.
        this.paintOverlay(graphics);
        if (GameCanvas.tutorial == null || !TutorialScreen.active) {
            super.paint(graphics);
        }
    }
    
    public final void paintOverlay(final Graphics graphics) {
        // Floating text is drawn in three passes: once before the backdrop, and twice with the
        // camera after the board, around the message line.
        GameCanvas.paintFloats(graphics);
        BoardConfig.drawBack(graphics);
        final Camera view = Camera.getInstance(); // the lines and floats are in map units, as the map
        // Shifts the origin by the camera offset for the ropes, then shifts it back so the hints
        // and board are drawn in screen terms again.
        graphics.translate(-view.x, -view.y);
        if (CityMapScreen.animations.size() > 0) {
            for (int i = 0; i < CityMapScreen.animations.size(); ++i) {
                ((Rope)CityMapScreen.animations.elementAt(i)).draw(graphics);
            }
        }
        graphics.translate(view.x, view.y);
        // Hints show on maps 10 and 19, or while a pending map is still loading. Layout type 2
        // leaves out the last hint.
        if (BoardConfig.mapId == 10 || BoardConfig.mapId == 19 || (BoardConfig.pendingId != -1 && BoardConfig.loading)) {
            int length = Strings.mapHints.length;
            if (GameCanvas.layoutType == 2) {
                --length;
            }
            for (int j = 0; j < length; ++j) {
                // Each hint is centred at (227 + 72 * j) * scale, so at scale 1 the first two sit
                // at x 227 and 299, both at y 60.
                GameCanvas.font.drawString(graphics, Strings.mapHints[j], (179 + j * 72 + 48) * Layout.scale, 60 * Layout.scale, 2);
            }
        }
        BoardConfig.paint(graphics);
        GameCanvas.paintFloats(graphics, view);
        if (this.messageQueue.size() != 0) {
            // Only the head of the queue is drawn. The rest wait for tick to remove it.
            final String message = (String)this.messageQueue.elementAt(0);
            int age;
            // age counts ticks since the message appeared, capped at 10. The x position halves each
            // tick. With a screen width of 240, x runs 240, 120, 60 ... and reaches 0 by the
            // eighth tick, so the text settles at x = 3.
            if ((age = this.messageDelay - this.messageTimer) > 10) {
                age = 10;
            }
            // the message slides in from the right edge while it is new
            int right = GameCanvas.screenWidth;
            // Each age step halves the x offset, so the text moves left as it ages.
            for (int k = 0; k < age; ++k) {
                right >>= 1;
            }
            // The text's x is the slid offset plus 3, at a fixed y of 2 in screen coordinates.
            GameCanvas.smallFont.drawString(graphics, message, right + 3, 2, 0);
        }
        GameCanvas.paintFloats(graphics, view);
    }
    
    /**
     * Cases 0 and 2 mirror the back and home ids. 52 is the command of the no-city prompt from
     * enterCity.
     */
    @Override
    public final void handleCommand(final int commandId, final int extra) {
        switch (commandId) {
            case 0: {
                this.buildRouteMenu();
                break;
            }
            // Case 2 reads selectedPlayer.playerId unguarded, so a player must be selected.
            case 2: {
                RequestSender.getInstance().talkTo(CityMapScreen.selectedPlayer.playerId);
                break;
            }
            case 52: {
                // Acts only while the map screen is current and no board map is loaded (mapId -1,
                // as enterCityMap sets). It then closes the menu and requests screen 8 again.
                if (GameCanvas.currentScreen != MapScreen.instance || BoardConfig.mapId != -1) {
                    break;
                }
                GameCanvas.closeMenu();
                RequestSender.getInstance().openScreen(8);
                break;
            }
        }
    }
    
    /**
     * cityId -1 means there is no city. The prompt's command 52 is handled in handleCommand.
     */
    public final void enterCity(final byte regionId, final byte cityId, short initialX, short initialY, final Vector items) {
        if (cityId == -1) {
            GameCanvas.showConfirm(Strings.noCityMessage, 52, null);
            return;
        }
        // The region's item cache is loaded before anything else, and pending notices are cleared.
        ItemCache.getInstance().load(regionId);
        GameCanvas.notices.removeAllElements();
        CityMapScreen.regionId = regionId;
        CityMapScreen.cityId = cityId;
        // Clears the selection, the focus and the player's state, so no earlier target carries
        // into the new map.
        CityMapScreen.selectedPlayer = null;
        BoardConfig.focusTarget = null;
        GameMidlet.player.state = 0;
        // Re-entering the current map outside the tutorial, with a pending id or a map other than
        // 14 to 16, keeps the map and empties its ropes, sprites and players. The player is then
        // added back, since the loop below skips the player's own id.
        if (!GameCanvas.tutorialActive && regionId == BoardConfig.mapId && (BoardConfig.pendingId != -1 || (BoardConfig.mapId != 14 && BoardConfig.mapId != 15 && BoardConfig.mapId != 16))) {
            CityMapScreen.animations.removeAllElements();
            BoardConfig.sprites.removeAllElements();
            BoardConfig.players.removeAllElements();
            BoardConfig.addCreature(GameMidlet.player);
        }
        else {
            // Otherwise the board state moves to regionId + 1. The player is placed at the given
            // start point only when the region actually changes.
            GameMidlet.player.newlyAdded = false;
            if (regionId != BoardConfig.mapId) {
                GameMidlet.player.x = initialX;
                GameMidlet.player.y = initialY;
            }
            BoardConfig.setState(regionId + 1);
        }
        // A stat change that arrived earlier is applied now, then both pending fields are reset to
        // -1, so it applies once.
        if (BoardConfig.pendingKey != -1) {
            GameMidlet.player.setStat(BoardConfig.pendingKey, BoardConfig.pendingValue);
            BoardConfig.pendingValue = -1;
            BoardConfig.pendingKey = -1;
        }
        GameCanvas.mainScreen.show();
        // If this screen is not current, it is entered directly while HomeState.stage is 0.
        // Otherwise the stage becomes 2 and the home screen is shown.
        if (GameCanvas.currentScreen != this) {
            if (HomeState.stage == 0) {
                getInstance().onEnter();
            }
            else {
                HomeState.stage = 2;
                HomeScreen.getInstance().show();
            }
        }
        // Type 0 entries are avatars and type 5 entries are placed items. Any other type is
        // ignored.
        for (int i = 0; i < items.size(); ++i) {
            final Positioned position;
            if ((position = (Positioned)items.elementAt(i)).type == 0) {
                // Each avatar's anchor and home direction are set from where it stands now, so it
                // starts at rest. The player's own copy is not added, because the player is
                // already on the board.
                final Avatar creature = (Avatar)position;
                creature.anchorX = creature.x;
                creature.anchorY = creature.y;
                creature.homeDirection = creature.facing;
                creature.sortItems();
                if (creature.playerId != GameMidlet.player.playerId) {
                    updateFaction(creature);
                    BoardConfig.addCreature(creature);
                }
            }
            else if (position.type == 5) {
                // Placed items remember their start point and join the board's sprite list.
                final SelectedItem selectedItem = (SelectedItem)position;
                selectedItem.savedX = selectedItem.x;
                selectedItem.savedY = selectedItem.y;
                BoardConfig.sprites.addElement(selectedItem);
            }
        }
        // TableListScreen.target takes priority over the player's own position.
        if (TableListScreen.hasTarget) {
            moveTo(TableListScreen.target.x, TableListScreen.target.y, GameMidlet.player.facing);
        }
        else {
            // Moves the player one unit down before refreshSelection sends the position. moveTo
            // sends only in stages 9 and 11.
            ++GameMidlet.player.y;
            refreshSelection();
        }
        // Re-sends the player's current kind as a pose (kind + 100) and marks it as the resting
        // kind.
        setMenuMode(GameMidlet.player.kind);
        if (GameCanvas.mode == 0 && GameCanvas.tutorial == null) {
            this.rightCommand = this.backButton;
        }
        // Cleared again, since the steps above may have set a selection.
        CityMapScreen.selectedPlayer = null;
        if (BoardConfig.mapId != 25) {
            GameCanvas.refresh();
        }
        // Lays the main screen out again with a size of (0, 0).
        GameCanvas.mainScreen.sizeChanged(0, 0);
        // In ready mode the soft commands are cleared, and the tutorial overlay is started only
        // for maps 9, 13 and 25 while their steps remain.
        if (GameCanvas.tutorialActive) {
            // once a result is read (the intro's), the city goes on with the level select's steps
            if (BoardConfig.mapId == 9 && TutorialScreen.resultShown) {
                (GameCanvas.tutorial = new TutorialScreen()).startLevelSelect();
            }
            else if (BoardConfig.mapId == 9 && TutorialScreen.introStep != 0) {
                (GameCanvas.tutorial = new TutorialScreen()).startIntro();
            }
            else if (BoardConfig.mapId == 13 && TutorialScreen.introStep == 0) {
                (GameCanvas.tutorial = new TutorialScreen()).startIntro();
            }
            else if (BoardConfig.mapId == 25 && TutorialScreen.levelStep > 0) {
                (GameCanvas.tutorial = new TutorialScreen()).enterLevel(CityMapScreen.instance);
            }
            // During the tutorial both soft commands are cleared, whichever branch above ran.
            this.rightCommand = null;
            this.leftCommand = null;
        }
        // Map 10 resets the camera and centres it on arrival.
        if (BoardConfig.mapId == 10) {
            Camera.getInstance().reset();
            Camera.getInstance().center();
        }
        // Moves initState from 0 to 1. Other values stay as they are.
        if (GameCanvas.initState == 0) {
            GameCanvas.initState = 1;
        }
    }
    
    /**
     * The slot is stored after screen 3 is requested. applyMode maps it to a sub-screen later.
     */
    public final void startCommand(final int slot) {
        GameCanvas.closeMenu();
        refreshSelection();
        RequestSender.getInstance().openScreen(3);
        CityMapScreen.pendingCommand = (byte)slot;
    }
    
    public static void applyMode() {
        if (CityMapScreen.pendingCommand == -1) { // the games' route: the hub, whose choice comes back here
            GameHubScreen.getInstance().onEnter();
            return;
        }
        // Slots map as 0 to 3, 1 to 7, 2 and 4 to 21, 3 and 5 to 22. Any other slot leaves
        // screenId 0.
        int screenId = 0;
        switch (CityMapScreen.pendingCommand) {
            case 0: {
                screenId = 3;
                break;
            }
            case 1: {
                screenId = 7;
                break;
            }
            case 2: {
                screenId = 21;
                break;
            }
            case 3: {
                screenId = 22;
                break;
            }
            case 4: {
                screenId = 21;
                break;
            }
            case 5: {
                screenId = 22;
                break;
            }
        }
        CityMapScreen.pendingCommand = -1; // the choice is taken: the games' route shows the hub again
        RequestSender.getInstance().openSubScreen(screenId);
    }
    
    /**
     * Ignored while another action is pending. Otherwise the action is stored and screen 8
     * requested, and showShop reads it later to choose tabs.
     */
    public final void setCityState(final byte state) {
        if (CityMapScreen.pendingAction != -1) {
            return;
        }
        refreshSelection();
        GameCanvas.closeMenu();
        CityMapScreen.pendingAction = state;
        RequestSender.getInstance().openScreen(8);
    }
    
    /**
     * Does nothing unless stage is 9 or 11, so refreshSelection is a no-op in other states
     * too.
     */
    public static void moveTo(final int x, final int y, final int facing) {
        if (GameMidlet.stage != 9 && GameMidlet.stage != 11) {
            return;
        }
        // The anchors are set before the move is sent, so the local target and the one sent match.
        GameMidlet.player.anchorX = x;
        GameMidlet.player.anchorY = y;
        RegionSender.getInstance().sendMove(x, y, facing);
    }
    
    /**
     * Sends the player's current position and facing, with the stage limit moveTo applies.
     */
    public static void refreshSelection() {
        moveTo(GameMidlet.player.x, GameMidlet.player.y, GameMidlet.player.facing);
    }
    
    /**
     * Queues a remote creature's move. The player's own id is ignored, and so are ids not on the
     * board.
     */
    public static void queueMove(final int targetId, final int x, final int y, final int status) {
        final Avatar creature1 = BoardConfig.findCreature(targetId);
        if (targetId == GameMidlet.player.playerId) {
            return;
        }
        if (creature1 != null) {
            // The first move of a newly added idle creature jumps its anchor to the target. Later
            // moves queue as waypoints.
            if (creature1.newlyAdded && creature1.state == 0) {
                creature1.newlyAdded = false;
                creature1.setAnchor(x, y);
            }
            // State -3, set by a code 0 link, goes back to idle on the creature's next move, so
            // the point below still queues.
            if (creature1.state == -3) {
                creature1.state = 0;
            }
            // Setting idleTimer to -1 on each move. Only idle creatures collect waypoints; linked
            // or busy ones drop the point.
            creature1.idleTimer = -1;
            if (creature1.state == 0) {
                creature1.waypoints.addElement(new Point(x, y, status));
            }
        }
    }
    
    public static void addPlayer(final Avatar creature) {
        // A joining creature starts at the player's position and is marked newlyAdded, so its
        // first queued move places it.
        creature.x = GameMidlet.player.x;
        creature.y = GameMidlet.player.y;
        updateFaction(creature);
        creature.sortItems();
        creature.newlyAdded = true;
        final Avatar creature2;
        // Any creature already present under the same id is removed from the sprite list before
        // the new one is added, so no id appears twice.
        if ((creature2 = BoardConfig.findCreature(creature.playerId)) != null) {
            BoardConfig.sprites.removeElement(creature2);
        }
        BoardConfig.addCreature(creature);
    }
    
    private static void updateFaction(final Avatar creature2) {
        final AnimatedSprite creature;
        // When Catalog.findEquipped returns an entry for 50 among the items, that entry's faction
        // becomes the creature's rank. Otherwise rank is left unchanged.
        if ((creature = Catalog.findEquipped(creature2.items, 50)) != null) {
            creature2.rank = creature.faction;
        }
    }
    
    public static void removePlayer(final int id) {
        final Avatar creature;
        if ((creature = BoardConfig.findCreature(id)) != null) {
            // The creature is flagged for removal rather than taken out of the list here.
            creature.stopClimbing();
            creature.autoRemove = true;
            final Rope effect;
            // Its rope, if FishingScreen has one for this id, is dropped at once so it is no
            // longer drawn.
            if ((effect = FishingScreen.findRope(id)) != null) {
                CityMapScreen.animations.removeElement(effect);
            }
        }
    }
    
    @Override
    public final void onKey(final int slot) {
        // Registers this screen with the keyboard for the slot before the base class handles the
        // key.
        Keyboard.getInstance().register(slot, this);
        super.onKey(slot);
    }
    
    @Override
    public final void onTextInput(final String s) {
        // Blank input is dropped. Text containing "dmw" anywhere goes to the selected player, and is
        // dropped if none is selected.
        if (s.trim().equals("")) {
            return;
        }
        if (s.indexOf("dmw") != -1) {
            if (CityMapScreen.selectedPlayer != null) {
                RequestSender.getInstance().sendTo(CityMapScreen.selectedPlayer.playerId, s);
            }
            return;
        }
        // Text starting with "ptw" gets the player's bubble lines appended. For example, "ptw hi"
        // with lines {"a","b"} becomes "ptw hi ( a b).".
        if (s.indexOf("ptw") == 0 && CityMapScreen.selectedPlayer != null && CityMapScreen.selectedPlayer.bubble != null && CityMapScreen.selectedPlayer.bubble.lines != null) {
            String s2 = String.valueOf(s) + " (";
            for (int i = 0; i < CityMapScreen.selectedPlayer.bubble.lines.length; ++i) {
                s2 = new StringBuffer(String.valueOf(s2)).append(" ").append(CityMapScreen.selectedPlayer.bubble.lines[i]).toString();
            }
            final String s3 = new StringBuffer(String.valueOf(s2)).append(").").toString();
            RequestSender.getInstance().sendTo(CityMapScreen.selectedPlayer.playerId, s3);
            return;
        }
        // All other non-blank text goes to the region chat.
        RegionSender.getInstance().sendChat(s);
    }
    
    public static void sendMessage(final int id, final String text) {
        // Maps 24 and 53 ignore speech entirely.
        if (BoardConfig.mapId != 24 && BoardConfig.mapId != 53) {
            final MovingSprite creature;
            if ((creature = BoardConfig.findCreature(id)) == null) {
                return;
            }
            // The first line creates the bubble, and later lines are added to it. Bubble style is
            // 1 for ids of 2000000000 or more and 0 below.
            if (creature.bubble == null) {
                creature.bubble = new Bubble(100, text, (byte)((id >= 2000000000) ? 1 : 0));
            }
            else {
                creature.bubble.add(100, text);
            }
            // Only ids below 2000000000 are copied into the default chat tab, as "label: text".
            if (id < 2000000000) {
                final ChatScreen chatScreen = ChatScreen.getInstance();
                final String line = new StringBuffer(String.valueOf(creature.label)).append(": ").append(text).toString();
                chatScreen.defaultTab.append(line);
            }
        }
    }
    
    protected static void inviteSelected() {
        // Invites only an idle selected player, with action 101.
        if (CityMapScreen.selectedPlayer != null && CityMapScreen.selectedPlayer.state == 0) {
            RegionSender.getInstance().sendPlayerAction(CityMapScreen.selectedPlayer.playerId, 101);
            return;
        }
    }
    
    /**
     * n is looked up as a catalog sprite and cast to AnimatedSprite. Both prices go to the
     * purchase prompt, each with its own action.
     */
    public final void buyGift(final int n) {
        if (CityMapScreen.selectedPlayer == null) {
            return;
        }
        final AnimatedSprite creature;
        // Does nothing without a selected player, so the purchase is always about the current
        // selection.
        GameCanvas.showPurchase((creature = (AnimatedSprite)Catalog.findSprite((short)n)).prices[0], creature.prices[1], new FirstPriceAction(creature), new SecondPriceAction(creature), null);
    }
    
    /**
     * Reads selectedPlayer.playerId with no check, so callers must make sure a player is selected.
     */
    public static void sendPlayerAction(final int action) {
        RegionSender.getInstance().sendPlayerAction(CityMapScreen.selectedPlayer.playerId, action);
    }
    
    public final void onOption(final int id, final int type, final int error, final String s, final int extra) {
        // Error -1 carries a message only. It is shown and no link is made.
        if (error == -1) {
            GameCanvas.showMessage(s);
            return;
        }
        // the player's own friend request (100), said yes to
        if (error == 100 && id == GameMidlet.player.playerId) {
            Owner.befriend(type);
        }
        // Passes the error as the link code and extra as the link id.
        this.linkPlayers(1, id, type, error, extra);
    }
    
    public final void onOptionDetailed(final int id, final int type, final int error, final String s, final int value, final int valueKind) {
        if (error == -1) {
            GameCanvas.showMessage(s);
            return;
        }
        // The reported value applies only to the player: kind 1 through setValue, kind 2 straight
        // into stats[2]. Other kinds change nothing.
        if (id == GameMidlet.player.playerId) {
            if (valueKind == 1) {
                GameMidlet.player.setValue(value);
            }
            else if (valueKind == 2) {
                GameMidlet.player.stats[2] = value;
            }
        }
        // Passes the error as the code; in the give branch of linkPlayers this is the item id.
        this.linkPlayers(0, id, type, error, 0);
    }
    
    /**
     * Links two creatures after an option reply. fromOption is 1 when called from onOption and 0 from
     * onOptionDetailed. Nothing happens unless both creatures are found and both are idle (state
     * 0). Both creatures' savedKind and transformTimer are reset at the end.
     */
    private void linkPlayers(final int fromOption, final int firstId, final int secondId, final int code, final int linkId) {
        final Avatar first = BoardConfig.findCreature(firstId);
        final Avatar second = BoardConfig.findCreature(secondId);
        if (first == null || second == null) {
            return;
        }
        if (first.state == 0 && second.state == 0) {
            // first targets second, second targets itself, and both record first's id as partner.
            first.targetId = second.playerId;
            first.partnerId = first.playerId;
            second.partnerId = first.playerId;
            second.targetId = second.playerId;
            if (firstId == GameMidlet.player.playerId) {
                GameMidlet.player.anchorY = second.y;
                // The player is sent to stand 15 px beside second, on the side it already
                // occupies. For example, player x 100 and second x 140 give a target of 125.
                int x;
                if (GameMidlet.player.x < second.x) {
                    x = second.x - 15;
                }
                else {
                    x = second.x + 15;
                }
                GameMidlet.player.anchorX = x;
                moveTo(x, second.y, GameMidlet.player.facing);
            }
            // When the player is the second creature, it stays put and only its facing is sent:
            // faceLeft if first faces 0, else 0.
            if (secondId == GameMidlet.player.playerId) {
                moveTo(GameMidlet.player.x, GameMidlet.player.y, (first.facing == 0) ? (int)MovingSprite.faceLeft : 0);
            }
            if (fromOption == 1) {
                // The second creature's idleTimer is reset only on the option path; the give
                // branch below resets it too.
                second.idleTimer = -1;
                switch (code) {
                    case 0: {
                        // Code 0 puts both in state -3, which queueMove turns back to 0 on the
                        // next move. The event text is queued for the top line.
                        first.state = -3;
                        second.state = -3;
                        this.showText(new StringBuffer(String.valueOf(first.label)).append(" ").append(Strings.eventVerb).append(second.label).toString());
                        break;
                    }
                    case 100: {
                        if (second.state == 0) {
                            first.state = -2;
                            second.state = -2;
                            // Codes 100 and 101 clear both waypoint queues and set
                            // first.linkedUnit, so queued moves cannot pull the pair apart.
                            first.waypoints.removeAllElements();
                            second.waypoints.removeAllElements();
                            first.linkedUnit = second;
                            // Places first 5 px below its partner.
                            first.setPosition(second.x, second.y + 5);
                        }
                        break;
                    }
                    case 101: {
                        if (second.state == 0) {
                            // Code 101 uses state 11 for both creatures.
                            first.state = 11;
                            second.state = 11;
                            first.waypoints.removeAllElements();
                            second.waypoints.removeAllElements();
                            first.linkedUnit = second;
                            // Places first 20 px to the side it came from and 2 px lower. For
                            // example, x 50 against a partner at 80 ends at 60.
                            if (first.x < second.x) {
                                first.setPosition(second.x - 20, second.y + 2);
                                break;
                            }
                            first.setPosition(second.x + 20, second.y + 2);
                        }
                        break;
                    }
                    case 102: {
                        first.state = 12;
                        second.state = 12;
                        // Code 102 gives both creatures the same range, taken from linkId and cut
                        // to short.
                        second.range = first.range = (short)linkId;
                        this.showText(new StringBuffer(String.valueOf(first.label)).append(" ").append(Strings.actionVerb).append(" ").append(second.label).toString());
                        break;
                    }
                }
            }
            else {
                // When fromOption is 0, code is an item id. Catalog.find must resolve it, because its label
                // is shown.
                first.state = 9;
                // The giver gets state 9 and the receiver state 8. The receiver's linkId keeps the
                // item for equipLinkedItem.
                second.state = 8;
                second.idleTimer = -1;
                second.linkId = code;
                // findSprite must return a sprite for this code, because its label is read at
                // once.
                final BaseSprite item = Catalog.findSprite((short)code);
                this.showText(new StringBuffer(String.valueOf(first.label)).append(" ").append(Strings.giveVerb).append(" ").append(item.label).append(" ").append(Strings.giveTo).append(" ").append(second.label).toString());
            }
            // Both creatures keep their current kind as the resting kind, with the timer reset.
            second.savedKind = second.kind;
            second.transformTimer = 0;
            first.savedKind = first.kind;
            first.transformTimer = 0;
        }
    }
    
    /**
     * Uses the item stored in linkId by a give link. An item already in the same category has its
     * id replaced. Otherwise a new item is added and the list sorted.
     */
    public static void equipLinkedItem(final Avatar creature2) {
        final ItemData itemData;
        if ((itemData = Catalog.findItem(((AnimatedSprite)Catalog.findSprite((short)creature2.linkId)).category, creature2.items)) == null) {
            creature2.addItem(new ItemData((short)creature2.linkId));
            creature2.sortItems();
        }
        else {
            itemData.id = (short)creature2.linkId;
        }
    }
    
    /**
     * Sends the removal through RegionSender, then shows a message built from removedPrefix, the
     * label and the yes string.
     */
    public static void removeFriend(final Avatar creature) {
        if (creature == null) {
            return;
        }
        RegionSender.getInstance().removeFriend(creature.playerId);
        GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.removedPrefix)).append(" ").append(creature.label).append("  ").append(Strings.yes).toString());
    }
    
    public final void showDialog(final Avatar creature, final String text) {
        // Yes runs OwnerAction and decline runs CloseAction, both for this creature. The tab is
        // not closable, which is what the false argument gives.
        final ChatTab chatTab = new ChatTab(Strings.requestTitle, -2, new MenuItem(Strings.yes, new OwnerAction(creature)), new MenuItem(Strings.decline, new CloseAction(creature)), false);
        chatTab.setText(text);
        final ChatScreen chatScreen = ChatScreen.getInstance();
        // Marked for reload before being handed to the chat screen.
        chatTab.needsReload = true;
        chatScreen.openTabFrom(chatTab);
        // The count grows only when the chat screen is not already current.
        if (GameCanvas.currentScreen != ChatScreen.getInstance()) {
            ++BaseScreen.waitingRequests;
        }
    }
    
    public static void showError(final boolean flag, final String s) {
        // A true flag closes the connection before the message is shown.
        if (flag) {
            Connection.getInstance();
            Connection.close();
        }
        GameCanvas.showMessage(s);
    }
    
    /**
     * Shows removedPrefix as a status, then asks for the selected player's stats.
     */
    protected static void requestSelected() {
        if (CityMapScreen.selectedPlayer != null) {
            GameCanvas.showStatus(Strings.removedPrefix);
            RegionSender.getInstance().requestStats(CityMapScreen.selectedPlayer.playerId);
        }
    }
    
    public static void removeItemFrom(final int id, final int itemId) {
        // The player's own items are not touched here. For other creatures the matching item is
        // removed if both the creature and the item are found.
        if (id == GameMidlet.player.playerId) {
            return;
        }
        final Avatar creature;
        final ItemData itemData;
        if ((creature = BoardConfig.findCreature(id)) != null && (itemData = Catalog.findItemById(creature.items, itemId)) != null) {
            creature.items.removeElement(itemData);
        }
    }
    
    /**
     * Loads the per-category counts into the grid screen, then enters it with this screen as
     * parent.
     */
    public final void onInventory(final int[] itemsByCategory) {
        ItemGridScreen.getInstance().setItems(itemsByCategory);
        ItemGridScreen.getInstance().enter(this);
    }
    
    public final void onPathList(final Vector pathList) {
        // Stores the list that showInventory needs for its offers tab.
        GameMidlet.offerList = pathList;
        // If the item list is holding a selection, its menu opens. Otherwise the inventory dialog
        // is shown.
        if (ItemListScreen.getInstance().selectionHeld) {
            ItemListScreen.getInstance();
            ItemListScreen.openMenu();
        }
        else {
            this.showInventory();
        }
    }
    
    public static void toggleItem(final int id, final short id2) {
        final Avatar creature;
        if ((creature = BoardConfig.findCreature(id)) == null) {
            return;
        }
        // Category -1 items are handled as the creature's dropped item, not as worn items.
        if (Catalog.findSprite(id2).category == -1) {
            // Choosing the current dropped item again removes its chaser, and clears the drop only
            // if a chaser was found. A different id becomes the new drop, and the look change is
            // sent.
            if (creature.droppedItem == id2) {
                final ChaserMob chaser1;
                if ((chaser1 = BoardConfig.findChaser(creature.playerId)) != null) {
                    BoardConfig.sprites.removeElement(chaser1);
                    creature.droppedItem = -1;
                }
            }
            else {
                creature.setDropItem(id2);
                Owner.getInstance().sendLookChanged(creature.playerId);
            }
        }
        else {
            // Other categories toggle: an item present is removed, one absent is added (replacing
            // as addOrReplaceItem does) and the list is sorted.
            final ItemData itemData;
            if ((itemData = Catalog.findItemById(creature.items, id2)) != null) {
                creature.items.removeElement(itemData);
            }
            else {
                creature.addOrReplaceItem(new ItemData(id2));
                creature.sortItems();
            }
        }
        // For the player, an open dialog is refreshed and offerList is cleared, so the next
        // inventory request fetches it again.
        if (id == GameMidlet.player.playerId) {
            if (GameCanvas.currentScreen == DialogManager.getInstance()) {
                DialogManager.getInstance().refreshSelection();
            }
            GameMidlet.offerList = null;
            GameCanvas.refresh();
        }
    }
    
    public final MenuItem buildOptionsEntry(final Vector list, final int n, final int n2, final boolean fullScreen) {
        final MenuItem item = new MenuItem(Strings.optionsEntry, new OptionsAction(this, list, n, n2));
        // The full-screen form wraps the options item inside another item labelled menu.
        if (fullScreen) {
            return new MenuItem(Strings.menu, new WrappedItem(item));
        }
        return item;
    }
    
    /**
     * The inventory: its offers tab needs the offer list, which is asked for first when it is not
     * known (the answer, -47, comes back through onPathList).
     */
    public final void buildMenuItems() {
        if (GameMidlet.offerList == null) {
            RequestSender.getInstance().requestBag(GameMidlet.player.playerId);
            return;
        }
        this.showInventory();
    }
    
    /**
     * Returns at once if the item list screen is current. offerList must already be set, because
     * it is read without a check.
     */
    protected final void showInventory() {
        final Avatar player = GameMidlet.player;
        if (GameCanvas.currentScreen == ItemListScreen.instance) {
            return;
        }
        DialogManager.getInstance().overParent = true;
        // Tab 0 lists offers (mode 1) and tab 1 the player's items (mode 0). The options entries
        // go to the matching tab: tab 1 unwrapped, tab 0 wrapped.
        DialogManager.getInstance().open(new String[] { Strings.offerTab, Strings.itemsTab }, new Vector[] { this.buildUnitEntries(GameMidlet.offerList, player.playerId, 1), this.buildItemEntries(player) }, null);
        DialogManager.getInstance().setTabAction(this.buildOptionsEntry(player.items, 0, 0, false), 1);
        DialogManager.getInstance().setTabAction(this.buildOptionsEntry(GameMidlet.offerList, 1, 0, true), 0);
        // The dialog is entered only if it is not already current, so reopening it keeps its
        // state.
        if (GameCanvas.currentScreen != DialogManager.getInstance()) {
            DialogManager.getInstance().onEnter();
        }
    }
    
    /**
     * Builds a listing from a stripped copy of the creature, so the creature's own item list is
     * not filtered.
     */
    public final Vector buildItemEntries(final Avatar creature) {
        final Avatar copy;
        (copy = new Avatar()).label = creature.label;
        copy.setValue(creature.getValue());
        copy.playerId = creature.playerId;
        copy.droppedItem = creature.droppedItem;
        copy.delay = creature.delay;
        for (int i = 0; i < creature.items.size(); ++i) {
            final ItemData itemData;
            final BaseSprite sprite;
            // Items in categories 30, 40 and 50, and ids with no catalog sprite, are left out.
            if ((sprite = Catalog.findSprite((itemData = (ItemData)creature.items.elementAt(i)).id)) != null && sprite.category != 30 && sprite.category != 40 && sprite.category != 50) {
                copy.addItem(itemData);
            }
        }
        // A dropped item is listed last, with count 100 - delay. For example, delay 30 shows 70.
        if (copy.droppedItem != -1) {
            final ItemData itemData2;
            (itemData2 = new ItemData(copy.droppedItem)).count = (byte)(100 - copy.delay);
            copy.items.addElement(itemData2);
        }
        new Vector();
        // The returned entries use mode 0 and the copy's id, so the action labels depend on
        // whether this is the player.
        return this.buildUnitEntries(copy.items, copy.playerId, 0);
    }
    
    public final Vector buildUnitEntries(final Vector items, final int ownerId, final int mode) {
        final Vector entries = new Vector();
        // Each entry's index is its position in the given list, which is what PurchaseAction
        // receives.
        for (int i = 0; i < items.size(); ++i) {
            final int index = i;
            final ItemData item1;
            final BaseSprite sprite = Catalog.findSprite((item1 = (ItemData)items.elementAt(index)).id);
            String text = null;
            // Only the player's own entries get an action label. With mode = 1 the label is
            // removeLabel. With mode = 0 it is useLabel, except that placeable categories get none.
            // Every other entry has a null label.
            if (ownerId == GameMidlet.player.playerId && (!Catalog.isPlaceable(sprite.category) || mode != 0)) {
                if (mode == 1) {
                    text = Strings.removeLabel;
                }
                else {
                    text = Strings.useLabel;
                }
            }
            // sprite.category is read from findSprite's result unguarded, so every id here must be
            // in the catalog.
            entries.addElement(new ItemInfoOption(text, new PurchaseAction(item1, ownerId, mode, index), item1, index, mode));
        }
        return entries;
    }
    
    public final void onStatsPanel(final Avatar creature, final ByteRecord byteRecord) {
        Vector cityEntries = new Vector();
        // Equipment entries are built only for other players; the player's own view shows no
        // equipment list.
        if (creature.playerId != GameMidlet.player.playerId) {
            cityEntries = this.buildItemEntries(creature);
        }
        final Vector items = new Vector();
        // The money line always uses the player's stats[0] and stats[2], even when another
        // creature is shown.
        final String money = new StringBuffer(String.valueOf(Strings.moneyLabel)).append(": ").append(GameCanvas.formatValue(GameMidlet.player.stats[0], GameMidlet.player.stats[2], true)).toString();
        final ScrollText moneyText = new ScrollText(money, GameCanvas.font.stringWidth(money));
        final ChaserMob chaser = BoardConfig.findChaser(creature.playerId);
        // The character panel gets the creature's chaser if it has one, and a NoAction.
        items.addElement(new CharacterPanel(new NoAction(), creature, chaser, moneyText));
        if (GameMidlet.player.playerId != creature.playerId) {
            items.addElement(this.buildStatsItem(byteRecord));
        }
        // Nothing opens while the item list screen is current.
        if (GameCanvas.currentScreen == ItemListScreen.instance) {
            return;
        }
        DialogManager.getInstance().overParent = true;
        // The player's own view has one tab. Another player's has three, and only the third has
        // entries (its items). The panel items go in as the dialog's extra list.
        if (GameMidlet.player.playerId == creature.playerId) {
            DialogManager.getInstance().open(new String[] { Strings.menuStatus }, new Vector[1], items);
        }
        else {
            DialogManager.getInstance().open(new String[] { Strings.menuStatus, Strings.equipmentTab, Strings.menuStatus }, new Vector[] { null, null, cityEntries }, items);
        }
        if (GameCanvas.currentScreen != DialogManager.getInstance()) {
            DialogManager.getInstance().onEnter();
        }
    }
    
    /**
     * Wraps the record in a panel with a NoAction.
     */
    private MenuItem buildStatsItem(final ByteRecord byteRecord) {
        return new StatsPanel(new NoAction(), byteRecord);
    }
    
    /**
     * Opens one status tab holding only the stats panel.
     */
    public final void showPlayerInfo(final ByteRecord byteRecord) {
        final Vector items;
        (items = new Vector()).addElement(this.buildStatsItem(byteRecord));
        DialogManager.getInstance().overParent = true;
        DialogManager.getInstance().open(new String[] { Strings.menuStatus }, new Vector[1], items);
        if (GameCanvas.currentScreen != DialogManager.getInstance()) {
            DialogManager.getInstance().onEnter();
        }
    }
    
    /**
     * Draws a percentage bar. percent is scaled to the bar's inner width and clamped to [0, width]. For
     * example, a 60 px background at scale 1 gives a width of 56, so percent = 50 fills 28 px. Values
     * below 0 or above 100 are clamped for the fill, but the number is still printed as given.
     */
    public static void drawBar(final Graphics graphics, final String text, final int x, final int y, final int percent) {
        graphics.drawImage(CityMapScreen.barBackground, x, y + 2, Graphics.TOP | Graphics.HCENTER);
        // The inner width is the background width less 4 * scale, and the fill is percent of that,
        // rounded down.
        final int innerWidth = CityMapScreen.barBackground.getWidth() - 4 * Layout.scale;
        int fill = percent * innerWidth / 100;
        if (fill > innerWidth) {
            fill = innerWidth;
        }
        if (fill < 0) {
            fill = 0;
        }
        GameCanvas.font.drawString(graphics, text, x - 32 * Layout.scale, y + 4 * Layout.scale - Layout.fontHeight / 2, 1);
        // The bar starts 27 * scale left of the centre x, is 4 * scale tall, and gets a one-scale
        // highlight line inside it.
        Draw.fillRect(x - 27 * Layout.scale, y + 4 * Layout.scale - 1, fill, 4 * Layout.scale, 47084, graphics);
        Draw.fillRect(x - 27 * Layout.scale, y + 5 * Layout.scale - 1, fill, 1 * Layout.scale, 8575990, graphics);
        // A one-pixel line marks the end of the fill, even when the fill is 0.
        Draw.fillRect(x - 27 * Layout.scale + fill, y + 4 * Layout.scale - 1, 1, 4 * Layout.scale, 13379, graphics);
        // The number sits to the right of the bar, offset by the width of "100".
        GameCanvas.font.drawString(graphics, new StringBuffer(String.valueOf(percent)).toString(), x + 29 * Layout.scale + GameCanvas.font.stringWidth("100"), y + 4 * Layout.scale - Layout.fontHeight / 2, 1);
    }
    
    /**
     * Wraps the player's stats[1], formatted, between statusPrefix and statusSuffix.
     */
    public static String getStatusText() {
        return new StringBuffer(String.valueOf(Strings.statusPrefix)).append(GameCanvas.formatValue(GameMidlet.player.stats[1])).append(Strings.statusSuffix).toString();
    }
    
    /**
     * Shows a floating change 40 units above the player. For example, 40 to 45 shows "+5", 45 to
     * 40 shows "-5", and equal values show nothing.
     */
    private static void showDelta(final int before, final int after) {
        if (before != after) {
            final StringBuffer append = new StringBuffer();
            final int delta = after - before;
            String text;
            // Only positive changes get a sign added, since negative numbers already print their
            // minus.
            if (after - before > 0) {
                text = "+";
            }
            else {
                text = "";
            }
            GameCanvas.showFloatingText(append.append(text).append(delta).toString(), GameMidlet.player.x, GameMidlet.player.y - 40, 0, -1);
        }
    }
    
    public final void onStatsChanged(final int id, final ByteRecord byteRecord) {
        if (id == GameMidlet.player.playerId) {
            // All six deltas are compared with the old record before it is replaced, so each
            // changed stat floats once.
            showDelta(GameMidlet.playerStats.level, byteRecord.level);
            showDelta(GameMidlet.playerStats.health, byteRecord.health);
            showDelta(GameMidlet.playerStats.happiness, byteRecord.happiness);
            showDelta(GameMidlet.playerStats.fullness, byteRecord.fullness);
            showDelta(GameMidlet.playerStats.cleanliness, byteRecord.cleanliness);
            showDelta(GameMidlet.playerStats.energy, byteRecord.energy);
            GameMidlet.playerStats = byteRecord;
            return;
        }
        // For other ids the panel opens only if the creature is on the board.
        GameCanvas.refresh();
        final Avatar creature;
        if ((creature = BoardConfig.findCreature(id)) != null) {
            this.onStatsPanel(creature, byteRecord);
        }
    }
    
    public final void showList(final String title, final int kind) {
        final Vector list = new Vector();
        // Keeps only entries of the given kind. Each entry's index is its position in the filtered
        // list.
        for (int i = 0; i < Catalog.entryLists.size(); ++i) {
            final EntryFinder entry;
            if ((entry = (EntryFinder)Catalog.entryLists.elementAt(i)).kind == kind) {
                list.addElement(entry);
            }
        }
        final Vector entries = new Vector();
        for (int j = 0; j < list.size(); ++j) {
            final int index = j;
            final EntryFinder entry = (EntryFinder)list.elementAt(index);
            entries.addElement(new CreatureInfoItem(Strings.viewLabel, new ApplyEntryAction(this, entry), entry, index));
        }
        DialogManager.getInstance().onEnter();
        DialogManager.getInstance().open(new String[] { title }, new Vector[] { entries }, null);
    }
    
    /**
     * Asks for confirmation before ShowInfoAction runs for the entry.
     */
    protected final void openItem(final EntryFinder entry) {
        GameCanvas.showConfirm(Strings.entryPrompt, new ShowInfoAction(entry));
    }
    
    public static void applyEntry(final short id, final int value) {
        GameCanvas.refresh();
        final EntryFinder entry;
        if ((entry = EntryFinder.findById(Catalog.entryLists, id)) != null) {
            // Kind 5 entries also send a look change. The value is applied only when the id is
            // found.
            if (entry.kind == 5) {
                Owner.getInstance().sendLookChanged(GameMidlet.player.playerId);
            }
            GameMidlet.player.setValue(value);
        }
    }
    
    public final void showSelectionMenu(final byte b, final int mode, final String title, final short[] array, final int ownerId, final String[] array2, final String[] array3) {
        // Nothing happens while a dialog is already current.
        if (GameCanvas.currentScreen == DialogManager.getInstance()) {
            return;
        }
        final Vector vector = new Vector();
        final Vector entries = new Vector();
        // With b == 0 the entries are sprites. They come from array when it is non-empty,
        // otherwise from every priced catalog sprite whose shopId equals mode. Any other b makes one
        // entry per element of array, so array must not be null.
        if (b == 0) {
            if (array != null && array.length != 0) {
                for (int j = 0; j < array.length; ++j) {
                    vector.addElement(Catalog.findSprite(array[j]));
                }
            }
            else {
                for (int i = 0; i < Catalog.sprites.length; ++i) {
                    BaseSprite sprite;
                    if ((sprite = Catalog.sprites[i]) != null && (sprite.prices[0] > 0 || sprite.prices[1] > 0) && mode == sprite.shopId) {
                        vector.addElement(sprite);
                    }
                }
            }
            for (int k = 0; k < vector.size(); ++k) {
                final int index = k;
                final BaseSprite sprite2 = (BaseSprite)vector.elementAt(index);
                String text = Strings.viewLabel;
                // Mode 99 labels every entry with pickLabel instead of viewLabel.
                if (mode == 99) {
                    text = Strings.pickLabel;
                }
                entries.addElement(new ItemEntry(text, new ItemAction(sprite2, array, index, mode, ownerId, array2), sprite2, array, index, ownerId));
            }
        }
        else {
            // In this branch each entry gets a UnitAction on array3 at its index, with an empty
            // label.
            for (int l = 0; l < array.length; ++l) {
                final int index2 = l;
                entries.addElement(new UnitEntry("", new UnitAction(array3, index2, ownerId, mode), array, index2, array2));
            }
        }
        // The dialog opens only if at least one entry was built, but the refresh runs either way.
        if (entries.size() > 0) {
            DialogManager.getInstance().onEnter();
            DialogManager.getInstance().open(new String[] { title }, new Vector[] { entries }, null);
        }
        GameCanvas.refresh();
    }
    
    /**
     * Stores the value in delay, which buildItemEntries turns into the dropped item's count (100 -
     * delay).
     */
    public static void setDropProgress(final int id, final byte dropProgress) {
        if (id == GameMidlet.player.playerId) {
            GameMidlet.player.delay = dropProgress;
            return;
        }
        final Avatar creature;
        if ((creature = BoardConfig.findCreature(id)) != null) {
            creature.delay = dropProgress;
        }
    }
    
    public final void onOptionChoice(final int ownerId, final int mode, final String title, final String[] choices) {
        final Vector entries = new Vector();
        for (int i = 0; i < choices.length; ++i) {
            // Each choice's action receives the owner, the mode and the choice index.
            entries.addElement(new MenuItem(choices[i], new OptionAction(ownerId, mode, i)));
        }
        GameCanvas.showMenu(title, entries);
    }
    
    /**
     * Unknown ids are ignored.
     */
    public static void setRange(final int id, final short range) {
        final Avatar creature;
        if ((creature = BoardConfig.findCreature(id)) != null) {
            creature.range = range;
        }
    }
    
    /**
     * The timer starts only when idle, so a new message waits behind the one on screen instead of
     * cutting it short.
     */
    private void showText(final String s) {
        this.messageQueue.addElement(s);
        if (this.messageTimer == 0) {
            this.messageTimer = this.messageDelay;
        }
    }
    
    public final void showTradeList(final Vector vector) {
        // An empty list leaves the current item list alone.
        if (vector.size() == 0) {
            return;
        }
        final Vector entries = new Vector();
        for (int i = 0; i < vector.size(); ++i) {
            final ScrollText scrollText = (ScrollText)vector.elementAt(i);
            entries.addElement(new TradeItem(scrollText.text, new TradeAction(scrollText), scrollText));
        }
        ItemListScreen.getInstance().setItems(entries);
    }
    
    /**
     * Creates the placed item at its marker and position, adds it to the sprites, and re-applies
     * the current focus index so the focus takes the new sprite into account.
     */
    public static void applyResult(final byte slotId, final int marker, final short itemId, final int count, final short x, final short y) {
        final SelectedItem e;
        (e = new SelectedItem(slotId, itemId, count)).place(marker, x, y);
        BoardConfig.sprites.addElement(e);
        BoardConfig.setFocus(BoardConfig.focusIndex);
    }
    
    public static void updateDeployment(final int slotId, final int count) {
        SelectedItem selectedItem = null;
        // selectedItem is reset after each miss, so it ends non-null only when an item with this
        // slot is found. The first match wins.
        for (int i = 0; i < BoardConfig.sprites.size(); ++i) {
            final Positioned position;
            if ((position = (Positioned)BoardConfig.sprites.elementAt(i)).type == 5 && (selectedItem = (SelectedItem)position).slotId == slotId) {
                break;
            }
            selectedItem = null;
        }
        // Without a match, the count change is dropped.
        if (selectedItem != null) {
            selectedItem.setCount(count);
        }
    }
    
    public static void registerListener(final RouteInfo mapListener) {
        // The listener list is created on first use.
        if (BoardConfig.listeners == null) {
            BoardConfig.listeners = new Vector();
        }
        BoardConfig.listeners.addElement(mapListener);
    }
    
    public static void setRoute(final int id, final Vector route) {
        final Avatar creature;
        if ((creature = BoardConfig.findCreature(id)) != null) {
            // Replaces the creature's event list and restarts it from tick 0.
            creature.events = route;
            creature.eventTick = 0;
        }
    }
    
    public final void onRequestClose() {
        // Runs only while needsReload is true. The assignment below keeps it true.
        if (!this.needsReload) {
            return;
        }
        this.needsReload = true;
        GameCanvas.closeMenu();
        // Map kind 2 asks for board -1. Other kinds index the region table, which has seven
        // entries, so mapKind must be 0 to 6.
        if (MapScreen.getInstance().mapKind == 2) {
            RequestSender.getInstance().openBoard((byte)(-1));
            return;
        }
        // For example, the city grid sets mapKind 3, so closing it enters region 9.
        RegionSender.getInstance().enterRegion(new byte[] { 0, 13, 20, 9, 11, 12, 17 }[MapScreen.getInstance().mapKind], -1);
    }
    
    public final void enterCityMap() {
        // A player with rank 0 gets the name form instead of the map, unless the socket is still
        // connecting.
        if (GameMidlet.player.rank == 0) {
            if (SocketClient.getInstance().connecting) {
                return;
            }
            this.showTutorial();
            GameCanvas.refresh();
            return;
        }
        // initState resets to 0 unless the chat or settings screen is current.
        if (GameCanvas.currentScreen != ChatScreen.instance && GameCanvas.currentScreen != SettingsScreen.instance) {
            GameCanvas.initState = 0;
        }
        // With no reload needed, screen 9 and board 0 are requested, and the grid is not rebuilt.
        if (!this.needsReload) {
            RequestSender.getInstance().openScreen(9);
            RequestSender.getInstance().openBoard((byte)0);
            return;
        }
        // Each city cell is 16 * scale pixels square, which is used both for the "ct" sheet and
        // for the map screen.
        final int swatchSize = 16 * Layout.scale;
        BoardConfig.pendingId = -1;
        Assets.showLoading(Strings.loadingText);
        final SpriteSheet load = SpriteSheet.load("ct", swatchSize, swatchSize);
        Assets.hideLoading();
        final Vector entries = new Vector();
        // 884 bytes hold 26 rows of 34 cells.
        final byte[] cellData = new byte[884];
        // Despite its name, this counts the cities found so far. It sets each city's id and name.
        int regionId = 0;
        final InputStream resource = MathUtil.openResource(new StringBuffer(String.valueOf(Strings.getResourcePrefix())).append("/citiMap").toString());
        try {
            // 26 rows of 34 cells; a '1' cell marks a city
            for (int i = 0; i < 26; ++i) {
                for (int j = 0; j < 34; ++j) {
                    cellData[i * 34 + j] = (byte)resource.read();
                    // Cities are numbered in row-major order of the grid. For example, the third
                    // '1' found gets id 821 and cityNames[2].
                    if (cellData[i * 34 + j] == 49) {
                        final CityEntry cityEntry;
                        (cityEntry = new CityEntry()).column = (byte)j;
                        cityEntry.row = (byte)i;
                        cityEntry.id = (short)(regionId + 819);
                        cityEntry.name = Strings.cityNames[regionId];
                        entries.addElement(cityEntry);
                        ++regionId;
                    }
                }
            }
            resource.close();
        }
        catch (IOException ex) {
            // On a read error the trace is printed. Cells read so far stay, and the rest stay 0.
            ex.printStackTrace();
        }
        // mapId -1 marks that no board map is loaded; handleCommand case 52 checks for this.
        BoardConfig.mapId = -1;
        MapScreen.isMapLoading = true;
        // The map screen gets the sheet, the cells, the city entries, a width of 34, the cell size
        // and a choose item bound to EnterAction.
        MapScreen.getInstance().load(load, cellData, entries, (byte)34, 16 * Layout.scale, new MenuItem(Strings.choose, new EnterAction()));
        // NoCityAction fills the map's filler slot, and mapKind 3 tells onRequestClose where to
        // return.
        MapScreen.getInstance().filler = new NoCityAction();
        MapScreen.getInstance().mapKind = 3;
        MapScreen.getInstance().open();
        GameCanvas.refresh();
    }
    
    protected final void showTutorial() {
        // All three boxes use input mode 2, and the first is focused.
        final InputBox[] boxes = new InputBox[3];
        for (int i = 0; i < 3; ++i) {
            (boxes[i] = new InputBox()).setInputMode(2);
        }
        boxes[0].setFocused(true);
        // Submitting hands the three boxes to ConfirmLoginAction.
        final MenuItem item = new MenuItem(Strings.submitLabel, new ConfirmLoginAction(boxes));
        FormScreen.getInstance().open(boxes, Strings.formTitle, Strings.formHint, item);
        FormScreen.getInstance().backItem = new MenuItem(Strings.backLabel, new ShowLoginScreenAction()); // over no screen: back to the account list
        // The form is shown as the canvas popup, not as a screen.
        GameCanvas.popup = FormScreen.getInstance();
    }
    
    /**
     * Later checks override earlier ones. For example, three empty boxes give 2, then 4, because
     * boxes 0 and 1 are both "". formErrors needs at least five entries.
     */
    public static boolean validateNames(final InputBox[] array) {
        int n = -1;
        // For empty boxes the last one wins: boxes 0 and 2 empty give 2.
        for (int i = 0; i < 3; ++i) {
            if (array[i].getText().equals("")) {
                n = i;
            }
        }
        // 3 when boxes 1 and 2 differ.
        if (!array[1].getText().equals(array[2].getText())) {
            n = 3;
        }
        // 4 when boxes 0 and 1 are equal.
        if (array[0].getText().equals(array[1].getText())) {
            n = 4;
        }
        if (n != -1) {
            GameCanvas.showMessage(Strings.formErrors[n]);
            return false;
        }
        return true;
    }
    
    public static void loadMap(final byte[] array, final byte regionId, final byte b, final byte b2, final Image backdrop, final short[] pathIndices, final Vector entries, final Vector paths) {
        CityMapScreen.pathIndices = pathIndices;
        GameCanvas.initState = 0;
        CityMapScreen.regionId = regionId;
        BoardConfig.entries = entries;
        BoardConfig.paths = paths;
        // Each byte becomes one tile from 0 to 255. height is length / width, so b2 must not be 0.
        final InputStream inputStream = new ByteArrayInputStream(array);
        BoardConfig.tiles = new short[array.length];
        BoardConfig.mapWidth = b2;
        BoardConfig.height = (short)(array.length / b2);
        BoardConfig.backdrop = backdrop;
        // The border colour is the backdrop's top-left pixel, taken from the 2 by 2 corner read
        // into array2.
        if (backdrop != null) {
            final int[] array2 = new int[4];
            backdrop.getRGB(array2, 0, 2, 0, 0, 2, 2);
            BoardConfig.borderColor = array2[0];
        }
        try {
            for (int i = 0; i < BoardConfig.tiles.length; ++i) {
                BoardConfig.tiles[i] = (short)inputStream.read();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // If b does not match the pending id, sub-screen b is requested and the board is not
        // reloaded yet.
        if (b != BoardConfig.pendingId) {
            RequestSender.getInstance().openSubScreen(b);
            return;
        }
        BoardConfig.reload();
    }
    
    public final void showConfirm() {
        GameCanvas.showConfirm(Strings.confirmPrompt, new ConfirmAction());
    }
    
    /**
     * Drops all per-session state: items, caches, the message store, home state, session, sprites,
     * notices and farm data, and makes a fresh player and stats record.
     */
    public static void resetState() {
        // The old player's items are emptied before a new player object replaces it.
        if (GameMidlet.player.items != null) {
            GameMidlet.player.items.removeAllElements();
        }
        ItemCache.getInstance().clear();
        MessageStore.getInstance().clear();
        MessageStore.getInstance().close();
        HomeState.pending = false;
        HomeState.stage = 0;
        Connection.session = null;
        BoardConfig.sprites.removeAllElements();
        GameMidlet.player = new Avatar();
        GameMidlet.playerStats = new ByteRecord();
        GameCanvas.notices.removeAllElements();
        FarmPacketSender.getInstance().current = null;
    }
    
    public final void onActionSelected(final int command, final int extra) {
        switch (command) {
            case 0: {
                Owner.getInstance().answerGroupInvite(GameMidlet.player.playerId);
                GameCanvas.closeMenu();
                break;
            }
            case 1: {
                GroupScreen.getInstance().open();
                break;
            }
            case 2: {
                RequestSender.getInstance().talkTo(extra);
                break;
            }
            // Cases 3 and 4 open the shop for the player on tab 0 or tab 1.
            case 3: {
                getInstance().showShop(GameMidlet.player, 0);
                break;
            }
            case 4: {
                getInstance().showShop(GameMidlet.player, 1);
                break;
            }
        }
    }
    
    /**
     * The group is stored first. A player with a different badge (not -1) goes to the group screen
     * instead.
     */
    public static void chooseGroup(final int groupId) {
        GroupScreen.getInstance().selected = (byte)groupId;
        if (GameMidlet.player.badgeId != groupId && GameMidlet.player.badgeId != -1) {
            GroupScreen.getInstance().open();
            return;
        }
        final Vector choices;
        (choices = new Vector()).addElement(new MenuItem(Strings.groupYes, 0));
        // Otherwise a yes/no menu opens, with the items' ids 0 and 1 and 2 as show's second
        // argument.
        choices.addElement(new MenuItem(Strings.groupNo, 1));
        GameCanvas.menu.show(choices, 2);
    }
    
    /**
     * Builds the shop from sprites whose shopId equals pendingAction, on tabs chosen by that
     * action, with previewAvatar holding copies of the creature's item ids.
     */
    private void showShop(final Avatar creature, final int tab) {
        (CityMapScreen.previewAvatar = new Avatar()).items = new Vector();
        // Facing 0, rank and kind are copied, so the preview matches the creature's look.
        CityMapScreen.previewAvatar.facing = 0;
        CityMapScreen.previewAvatar.rank = creature.rank;
        CityMapScreen.previewAvatar.kind = creature.kind;
        for (int i = 0; i < creature.items.size(); ++i) {
            final ItemData itemData;
            (itemData = new ItemData()).id = ((ItemData)creature.items.elementAt(i)).id;
            CityMapScreen.previewAvatar.addItem(itemData);
        }
        byte[] categories = null;
        Vector[] sections;
        String[] titles;
        byte[] counts;
        // Actions 1 and 6 give tabs for categories 10 and 20, actions 2 and 7 for 40 and 50, and
        // any other action a single tab.
        switch (CityMapScreen.pendingAction) {
            case 1:
            case 6: {
                categories = new byte[] { 10, 20 };
                (sections = new Vector[2])[0] = new Vector();
                sections[1] = new Vector();
                (titles = new String[2])[0] = Strings.category10Tab;
                titles[1] = Strings.category20Tab;
                counts = new byte[2];
                break;
            }
            case 2:
            case 7: {
                categories = new byte[] { 40, 50 };
                (sections = new Vector[2])[0] = new Vector();
                sections[1] = new Vector();
                (titles = new String[2])[0] = Strings.category40Tab;
                titles[1] = Strings.category50Tab;
                counts = new byte[2];
                break;
            }
            default: {
                (sections = new Vector[1])[0] = new Vector();
                (titles = new String[1])[0] = Strings.allItemsTab;
                counts = new byte[1];
                break;
            }
        }
        for (int i = 0; i < Catalog.sprites.length; ++i) {
            if (Catalog.sprites[i].refId != -2) {
                BaseSprite sprite;
                byte faction;
                if ((sprite = Catalog.sprites[i]).refId >= 0) {
                    faction = ((AnimatedSprite)Catalog.sprites[sprite.refId]).faction;
                }
                else {
                    faction = ((AnimatedSprite)sprite).faction;
                }
                // A sprite qualifies only when it has a price, belongs to the creature's faction
                // or to faction 0, and its shopId equals pendingAction.
                if (sprite != null && (sprite.prices[0] > 0 || sprite.prices[1] > 0) && (creature.rank == faction || faction == 0) && CityMapScreen.pendingAction == sprite.shopId && sprite.refId > -2) {
                    // With categories set, a sprite goes into each tab whose category matches, and
                    // any other category is dropped. counts keeps each tab's entries numbered from
                    // 0.
                    if (categories != null) {
                        for (int j = 0; j < sections.length; ++j) {
                            if (categories[j] == sprite.category) {
                                final byte index = counts[j];
                                sections[j].addElement(new ShopOption(this, Strings.choose, new ShopAction(this, sprite), sprite, index));
                                ++counts[j];
                            }
                        }
                        continue;
                    }
                    // With a single tab, every matching sprite is listed and numbered in order.
                    final byte index = counts[0];
                    sections[0].addElement(new ShopOption(this, Strings.choose, new ShopAction(this, sprite), sprite, index));
                    ++counts[0];
                }
            }
        }
        DialogManager.getInstance().onEnter();
        // Preview mode is set before open, and the tab is chosen after open; refreshTabs then
        // shows it.
        DialogManager.previewMode = true;
        DialogManager.getInstance().open(titles, sections, null);
        DialogManager.selectedTab = tab;
        DialogManager.getInstance().refreshTabs();
        GameCanvas.refresh();
        // On map 57 during the tutorial, the shop stage of the tutorial starts over the dialog.
        if (BoardConfig.mapId == 57 && GameCanvas.tutorialActive) {
            (GameCanvas.tutorial = new TutorialScreen()).startStage(DialogManager.instance);
        }
    }
    
    /**
     * The preview is the player's items, with every item in the sprite's category swapped for
     * sprite.kind. If no item shares that category, the new item is appended.
     */
    protected static void previewItem(final BaseSprite sprite) {
        ((MovingSprite)(CityMapScreen.previewAvatar = new Avatar())).facing = 0;
        // Rebuilt from the player's items on each call, so earlier previews leave nothing behind.
        CityMapScreen.previewAvatar.items = new Vector();
        int replaced = 0;
        for (int i = 0; i < GameMidlet.player.items.size(); ++i) {
            final ItemData itemData;
            (itemData = new ItemData()).id = ((ItemData)GameMidlet.player.items.elementAt(i)).id;
            // findSprite must return a sprite for every item the player has, because its category
            // is read unguarded.
            if (Catalog.findSprite(itemData.id).category == sprite.category) {
                itemData.id = sprite.id;
                replaced = 1;
            }
            CityMapScreen.previewAvatar.addItem(itemData);
        }
        // With no item in the category, the previewed sprite is added as an extra item.
        if (replaced == 0) {
            final ItemData itemData;
            (itemData = new ItemData()).id = sprite.id;
            CityMapScreen.previewAvatar.addItem(itemData);
        }
    }
    
    /**
     * Looks up the id in the catalog and shows its two prices.
     */
    public static void showPriceFor(final int id) {
        showPrice(Catalog.findSprite((short)id));
    }
    
    /**
     * Each price has its own action bound to the sprite.
     */
    public static void showPrice(final BaseSprite sprite) {
        GameCanvas.showPurchase(sprite.prices[0], sprite.prices[1], new ItemFirstPriceAction(sprite), new ItemSecondPriceAction(sprite), null);
    }
    
    public static void onItemBought(final short itemId, final int value, final byte valueKind, final String s) {
        GameCanvas.showMessage(s);
        // Kind 1 sets the value and kind 2 the duration. Other kinds only show the message.
        if (valueKind == 1) {
            GameMidlet.player.setValue(value);
        }
        else if (valueKind == 2) {
            GameMidlet.player.setDuration(value);
        }
        final BaseSprite sprite;
        // Item id -1 skips the item update. Sprites with refId -2 are not added either.
        if (itemId != -1 && (sprite = Catalog.findSprite(itemId)).refId != -2) {
            final ItemData itemData;
            // An item in the same category is replaced by id. A category -1 purchase switches the
            // drop only when one already exists.
            if ((itemData = Catalog.findItem(sprite.category, GameMidlet.player.items)) != null) {
                itemData.id = itemId;
            }
            else if (sprite.category == -1 && GameMidlet.player.droppedItem != -1) {
                GameMidlet.player.setDropItem(itemId);
                Owner.getInstance().sendLookChanged(GameMidlet.player.playerId);
            }
            else {
                // Otherwise the item is added and sorted; this also covers a category -1 item when
                // nothing is dropped.
                GameMidlet.player.addItem(new ItemData(itemId));
                GameMidlet.player.sortItems();
            }
            // After any purchase that reaches this point, the player's kind is set to 11.
            GameMidlet.player.setKind(11);
            // A category -1 purchase made while nothing is dropped also calls dropItems and sends
            // a look change.
            if (sprite.category == -1 && GameMidlet.player.droppedItem == -1) {
                GameMidlet.player.dropItems();
                Owner.getInstance().sendLookChanged(GameMidlet.player.playerId);
            }
        }
        // Clears the offer list, so the next inventory opening asks for it again.
        GameMidlet.offerList = null;
    }
    
    /**
     * Re-enters the stored region and clears the pending shop action.
     */
    public static void leaveCity() {
        RegionSender.getInstance().enterRegion(CityMapScreen.regionId, -1);
        CityMapScreen.pendingAction = -1;
    }
    
    /**
     * Opens the shop on its first tab through the same path as action 3.
     */
    public final void openShop() {
        this.onActionSelected(3, -1);
    }
}
