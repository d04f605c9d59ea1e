package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class CityMapScreen extends BaseScreen implements Listener
{
    public static CityMapScreen instance;
    public static byte regionId;
    public static byte cityId;
    public static Image mapImage;
    public static SpriteSheet mapGrid;
    private MenuItem backButton;
    public MenuItem actionButton;
    public MenuItem menuButton;
    MenuItem homeButton;
    private MenuItem infoButton;
    public static byte pendingAction = -1;
    public static Creature2 selectedCity;
    public static byte pendingCommand = -1;
    public static Image barBackground;
    public static Vector animations = new Vector();
    public static int selectedIndex = -1;
    public static Vector routeList;
    public static Vector pendingList;
    public static int pendingTarget = -1;
    static byte[] entryPoints = { 10, 4, 3, 5 };
    private Vector messageQueue = new Vector();
    private int messageTimer;
    private int messageDelay = 60;
    public boolean needsReload = true;
    public static byte menuState;
    public static byte pendingSlot;
    public static short[] pathIndices;
    public static Creature2 draftCity;
    
    @Override
    public final void onEnter() {
        this.initButtons();
        super.onEnter();
    }
    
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
        this.backButton = new MenuItem(Strings.menu, 0, this);
        this.rightCommand = this.backButton;
        this.menuButton = ItemListScreen.getInstance().createActionItem(Strings.options, new CityMenuAction(this), 15);
        // Without soft keys, the action button has an empty label.
        this.actionButton = new MenuItem(GameCanvas.softKeys ? ((GameCanvas.mode == 0) ? Strings.choose : Strings.menu) : "", 1, this);
        if (GameCanvas.mode > 0 && GameCanvas.tutorial == null) {
            this.rightCommand = this.actionButton;
        }
        this.homeButton = new MenuItem(Strings.home, 2, this);
        this.infoButton = new MenuItem(Strings.info, 2);
    }
    
    @Override
    public final void select(final int menuId) {
        switch (menuId) {
            case 0: {
                this.buildRouteMenu();
                break;
            }
            case 1: {
                final ItemListScreen itemList = ItemListScreen.getInstance();
                // The main menu opens only when the player's state is 0 or -5 and no target is
                // set. If a type-5 item has focus, its slot is copied instead.
                if ((GameMidlet.player.state == 0 || GameMidlet.player.state == -5) && !Flags.hasTarget) {
                    if (BoardConfig.focusTarget != null && ((Positioned)BoardConfig.focusTarget).type == 5) {
                        Clipboard.getInstance().copy(((SelectedItem)BoardConfig.focusTarget).slotId);
                    }
                    else {
                        final Vector items = new Vector();
                        final MenuItem item1 = itemList.createIconItem(Strings.menuInventory, 1, 1);
                        final MenuItem item2 = itemList.createIconItem(Strings.menuSkills, 2, 0);
                        final MenuItem item3 = itemList.createIconItem(Strings.info, 3, 20);
                        final MenuItem item4 = itemList.createIconItem(Strings.menuStatus, 20, 17);
                        final MenuItem item5 = itemList.createIconItem(Strings.menuSystem, 5, 18);
                        // In mode 0, info leads the menu and the options entry follows skills.
                        // Route entries are added only in modes above 0.
                        if (GameCanvas.mode == 0) {
                            items.addElement(item3);
                        }
                        items.addElement(item4);
                        items.addElement(item2);
                        if (GameCanvas.mode == 0) {
                            items.addElement(getInstance().menuButton);
                        }
                        items.addElement(item1);
                        items.addElement(item5);
                        if (GameCanvas.mode > 0 && CityMapScreen.routeList != null && CityMapScreen.routeList.size() > 0) {
                            for (int i = 0; i < CityMapScreen.routeList.size(); ++i) {
                                final ScrollText text1 = (ScrollText)CityMapScreen.routeList.elementAt(i);
                                items.addElement(new EntryLabelAltItem(text1.text, i, text1));
                            }
                        }
                        if (CityMapScreen.pendingList.size() > 0) {
                            for (int i = 0; i < CityMapScreen.pendingList.size(); ++i) {
                                final ScrollText text1;
                                // Only entries with enabled == 0 are listed. Their index is their
                                // position in pendingList, not in the menu.
                                if ((text1 = (ScrollText)CityMapScreen.pendingList.elementAt(i)).kind == 0) {
                                    items.addElement(new EntryLabelItem(text1.text, i, text1));
                                }
                            }
                        }
                        // The list is not replaced while the dialog screen is showing.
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
    
    public final void onTextDummy() {
        this.homeButton.activate();
    }
    
    public CityMapScreen() {
        this.initButtons();
        BoardConfig.loadArt();
    }
    
    public final void resetAndExit() {
        GameCanvas.closeMenu();
        CityMapScreen.pendingAction = -1;
        CityMapScreen.pendingCommand = -1;
        if (GameMidlet.stage == 8) {
            this.enterCityMap();
        }
        else {
            RequestSender.getInstance().openScreen(8);
        }
    }
    
    protected static void goBack() {
        ChatScreen.getInstance().setParent(GameCanvas.currentScreen);
    }
    
    protected static void confirmSelected() {
        if (CityMapScreen.selectedCity == null) {
            return;
        }
        sendCityOrder(100);
    }
    
    protected static void openCityDetail() {
        if (CityMapScreen.selectedCity != null) {
            Clipboard.getInstance().show(0, CityMapScreen.selectedCity.score);
        }
    }
    
    public final void onCityAction(final byte actionType, final int cityId) {
        GameCanvas.refresh();
        final PlayerSprite creature;
        if ((creature = BoardConfig.findCreature(cityId)) == null) {
            return;
        }
        if (actionType == 0) {
            GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.confirmPrefix)).append(creature.label).append(". ").append(Strings.confirmSuffix).toString(), new CityConfirmAction(cityId));
        }
        else if (actionType == 1) {
            CityMapScreen.pendingTarget = cityId;
            RequestSender.getInstance().openScreen(11);
            GameCanvas.closeMenu();
        }
    }
    
    protected final void showCityDetails() {
        ChatScreen.getInstance().openTab(CityMapScreen.selectedCity.score, CityMapScreen.selectedCity.label);
        ChatScreen.getInstance().setParent(this);
    }
    
    /**
     * Lists the buildable sprites for the selected city, then appends two CountOption entries.
     * Their indices continue from the sprite count, so all entries in the tab are numbered in
     * sequence.
     */
    protected final void buildCityList() {
        if (CityMapScreen.selectedCity == null) {
            return;
        }
        final Vector items = new Vector();
        int count = 0;
        for (int i = 0; i < Catalog.sprites.length; ++i) {
            // refId -2 marks an entry that is excluded. A refId of 0 or more means the faction is
            // read from the referenced sprite instead.
            if (Catalog.sprites[i].refId != -2) {
                BaseSprite sprite1;
                byte faction;
                if ((sprite1 = Catalog.sprites[i]).refId >= 0) {
                    faction = ((Creature)Catalog.sprites[sprite1.refId]).faction;
                }
                else {
                    faction = ((Creature)sprite1).faction;
                }
                // Requires a price, a matching faction or faction 0, and anchorY 8 or 3.
                if (sprite1 != null && (sprite1.extras[0] > 0 || sprite1.extras[1] > 0) && (CityMapScreen.selectedCity.rank == faction || faction == 0) && (8 == sprite1.anchorY || sprite1.anchorY == 3) && sprite1.refId > -2) {
                    items.addElement(new BuildOption(Strings.actionVerb, new BuildAction(sprite1), sprite1, count));
                    ++count;
                }
            }
        }
        DialogManager.getInstance().onEnter();
        DialogManager.getInstance().open(new String[] { Strings.buildTitle }, new Vector[] { items }, null);
        final String[] values = { "10.000", "2.000" };
        int count2 = count;
        for (int i = 0; i < 2; ++i) {
            final CountOption item1 = new CountOption(Strings.actionVerb, i, i, count2++, values);
            DialogManager.getInstance().sections[DialogManager.selectedTab].addElement(item1);
        }
        DialogManager.getInstance().refreshTabs();
    }
    
    private void buildRouteMenu() {
        final Vector items = new Vector();
        short[] indices = null;
        // No route entries are built on map 25. indices line up one-to-one with the route entries,
        // and the home button is added after them.
        if (BoardConfig.mapId != 25 && CityMapScreen.routeList != null && CityMapScreen.routeList.size() > 0) {
            indices = new short[CityMapScreen.routeList.size()];
            for (int i = 0; i < CityMapScreen.routeList.size(); ++i) {
                final ScrollText text1 = (ScrollText)CityMapScreen.routeList.elementAt(i);
                indices[i] = (short)text1.offset;
                items.addElement(new MenuItem(text1.text, 2, i));
            }
        }
        items.addElement(this.homeButton);
        final Sprites sprites = GameCanvas.menu;
        MenuBuilder.addOptionItems(items);
        sprites.show(items, indices);
    }
    
    public static void setMenuState(final byte state) {
        GameMidlet.player.setState(state);
        ClientPacketSender.getInstance().sendPose(state);
    }
    
    public static void setMenuMode(final int mode) {
        GameMidlet.player.setKind(mode);
        GameMidlet.player.savedKind = GameMidlet.player.kind;
        GameMidlet.player.transformTimer = 0;
        ClientPacketSender.getInstance().sendPose(mode + 100);
    }
    
    public static void applyModeTo(final int id, final byte mode) {
        final Creature2 creature;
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
    
    protected final void layoutHome() {
        final Vector items = new Vector();
        for (int i = 0; i < 4; ++i) {
            items.addElement(ItemListScreen.getInstance().createActionItem(Strings.settingsLabels[i], new SettingsAction(this, i), i + 7));
        }
        ItemListScreen.getInstance();
        ItemListScreen.getInstance().setItems(items);
    }
    
    public final void tick() {
        BoardConfig.update();
        final CityMapScreen cityScreen = this;
        // The info command appears only when a city with an id above 2000000000 is selected and
        // the focus is not a type-5 item.
        if (GameCanvas.mode == 0 && BoardConfig.focusTarget != null) {
            if (CityMapScreen.selectedCity != null && ((Positioned)BoardConfig.focusTarget).type != 5 && CityMapScreen.selectedCity.score > 2000000000) {
                ((Layout)cityScreen).leftCommand = cityScreen.infoButton;
            }
            else {
                ((Layout)cityScreen).leftCommand = null;
            }
            ((Layout)cityScreen).title = BoardConfig.previousFocus;
            // Names longer than 8 characters are cut to 8 plus "..". For example, "Marketplace"
            // becomes "Marketpl..".
            if (((Positioned)BoardConfig.focusTarget).type == 0) {
                ((Layout)cityScreen).title.text = ((Creature2)BoardConfig.focusTarget).label;
                if (((Layout)cityScreen).title.text.length() > 8) {
                    ((Layout)cityScreen).title.text = new StringBuffer(String.valueOf(((Layout)cityScreen).title.text.substring(0, 8))).append("..").toString();
                }
            }
        }
        // The title is cleared only if it is still the focus title set above, so a title set
        // elsewhere is kept.
        if (BoardConfig.focusTarget == null && ((Layout)cityScreen).title == BoardConfig.previousFocus) {
            ((Layout)cityScreen).title = null;
            ((Layout)cityScreen).leftCommand = null;
        }
        // In mode 0 with no overlay, an empty left command falls back to the action button. Any
        // overlay removes the left command.
        if (((Layout)this).leftCommand == null && GameCanvas.mode == 0 && GameCanvas.tutorial == null) {
            ((Layout)this).leftCommand = this.actionButton;
        }
        else if (GameCanvas.tutorial != null) {
            ((Layout)this).leftCommand = null;
        }
        if (CityMapScreen.animations.size() > 0) {
            for (int i = 0; i < CityMapScreen.animations.size(); ++i) {
                ((Rope)CityMapScreen.animations.elementAt(i)).update();
            }
        }
        final CityMapScreen screen2 = this;
        // Each queued message stays for messageDelay (60) ticks. When the timer hits 0, the head
        // is dropped and the timer restarts only if more messages wait.
        if (this.messageTimer > 0) {
            --screen2.messageTimer;
            if (screen2.messageTimer == 0) {
                if (screen2.messageQueue.size() > 0) {
                    screen2.messageQueue.removeElementAt(0);
                }
                if (screen2.messageQueue.size() > 0) {
                    screen2.messageTimer = screen2.messageDelay;
                }
            }
        }
    }
    
    @Override
    public final void update() {
        if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(0, 0, GameCanvas.screenWidth, 0)) {
            GameCanvas.pointerPressed = false;
            RequestSender.getInstance().requestBag(GameMidlet.player.score);
        }
        // Input and painting of the base screen are skipped only while an overlay exists and the
        // tutorial is active.
        if (GameCanvas.tutorial == null || !TutorialScreen.active) {
            super.update();
        }
        BoardConfig.tick();
        GameMidlet.player.handleInput();
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        this.paintOverlay(graphics);
        if (GameCanvas.tutorial == null || !TutorialScreen.active) {
            super.paint(graphics);
        }
    }
    
    public final void paintOverlay(final Graphics graphics) {
        GameCanvas.paintFloats(graphics);
        BoardConfig.drawBack(graphics);
        final Camera view = Camera.getInstance(); // the lines and floats are in map units, as the map
        graphics.translate(-view.x, -view.y);
        if (CityMapScreen.animations.size() > 0) {
            for (int i = 0; i < CityMapScreen.animations.size(); ++i) {
                ((Rope)CityMapScreen.animations.elementAt(i)).draw(graphics);
            }
        }
        graphics.translate(view.x, view.y);
        // Hints are drawn on maps 10 and 19, or while a pending load is running. Platform 2 omits
        // the last hint. The x positions are (227 + 72j) * scale, so 227 and 299 at scale 1.
        if (BoardConfig.mapId == 10 || BoardConfig.mapId == 19 || (BoardConfig.pendingId != -1 && BoardConfig.loading)) {
            final Graphics graphics2 = graphics;
            int length = Strings.mapHints.length;
            if (GameCanvas.layoutType == 2) {
                --length;
            }
            for (int j = 0; j < length; ++j) {
                GameCanvas.font.drawString(graphics2, Strings.mapHints[j], (179 + j * 72 + 48) * Layout.scale, 60 * Layout.scale, 2);
            }
        }
        BoardConfig.paint(graphics);
        final Graphics graphics3 = graphics;
        final CityMapScreen screen = this;
        GameCanvas.paintFloats(graphics3, view);
        if (screen.messageQueue.size() != 0) {
            final String message = (String)screen.messageQueue.elementAt(0);
            int n2;
            // n2 counts ticks since the message appeared, capped at 10. The x position halves each
            // tick. With a screen width of 240, x runs 240, 120, 60 ... and reaches 0 by the
            // eighth tick, so the text settles at x = 3.
            if ((n2 = screen.messageDelay - screen.messageTimer) > 10) {
                n2 = 10;
            }
            // the message slides in from the right edge while it is new
            int right = GameCanvas.screenWidth;
            for (int k = 0; k < n2; ++k) {
                right >>= 1;
            }
            GameCanvas.smallFont.drawString(graphics3, message, right + 3, 2, 0);
        }
        GameCanvas.paintFloats(graphics, view);
    }
    
    @Override
    public final void handleCommand(final int commandId, final int extra) {
        switch (commandId) {
            case 0: {
                this.buildRouteMenu();
                break;
            }
            case 2: {
                RequestSender.getInstance().talkTo(CityMapScreen.selectedCity.score);
                break;
            }
            case 52: {
                // Command 52 reopens screen 8 only from the map screen when no map is loaded.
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
        ItemCache.getInstance().load(regionId);
        GameCanvas.notices.removeAllElements();
        CityMapScreen.regionId = regionId;
        CityMapScreen.cityId = cityId;
        CityMapScreen.selectedCity = null;
        BoardConfig.focusTarget = null;
        GameMidlet.player.state = 0;
        // Starts from a clean board only when it is not ready, the region is unchanged, and either
        // a load is pending or the map is not 14, 15 or 16. Otherwise, existing creatures stay and
        // the player keeps its position unless the region changed.
        if (!GameCanvas.tutorialActive && regionId == BoardConfig.mapId && (BoardConfig.pendingId != -1 || (BoardConfig.mapId != 14 && BoardConfig.mapId != 15 && BoardConfig.mapId != 16))) {
            CityMapScreen.animations.removeAllElements();
            BoardConfig.sprites.removeAllElements();
            BoardConfig.players.removeAllElements();
            BoardConfig.addCreature(GameMidlet.player);
        }
        else {
            GameMidlet.player.newlyAdded = false;
            if (regionId != BoardConfig.mapId) {
                ((Positioned)GameMidlet.player).x = initialX;
                ((Positioned)GameMidlet.player).y = initialY;
            }
            BoardConfig.setState(regionId + 1);
        }
        // A stat queued while loading is applied once, then both pending fields are cleared to -1.
        if (BoardConfig.pendingKey != -1) {
            GameMidlet.player.setStat(BoardConfig.pendingKey, BoardConfig.pendingValue);
            BoardConfig.pendingValue = -1;
            BoardConfig.pendingKey = -1;
        }
        GameCanvas.mainScreen.show();
        if (GameCanvas.currentScreen != this) {
            if (HomeState.stage == 0) {
                getInstance().onEnter();
            }
            else {
                HomeState.stage = 2;
                HomeScreen.getInstance().show();
            }
        }
        for (int i = 0; i < items.size(); ++i) {
            final Positioned position;
            if ((position = (Positioned)items.elementAt(i)).type == 0) {
                final Creature2 creature = (Creature2)position;
                final Creature2 creature2 = creature;
                // Targets are set to the current position so listed creatures start at rest. The
                // player's own entry is skipped because the player is already on the board.
                creature.anchorX = ((Positioned)creature).x;
                creature2.anchorY = ((Positioned)creature2).y;
                creature2.homeDirection = ((PlayerSprite)creature2).initialState;
                creature2.sortItems();
                if (creature2.score != GameMidlet.player.score) {
                    updateCityType(creature2);
                    BoardConfig.addCreature(creature2);
                }
            }
            else if (position.type == 5) {
                final SelectedItem selectedItem2;
                final SelectedItem selectedItem = selectedItem2 = (SelectedItem)position;
                selectedItem.savedX = selectedItem2.x;
                final SelectedItem selectedItem3 = selectedItem2;
                selectedItem.savedY = selectedItem3.y;
                BoardConfig.sprites.addElement(selectedItem3);
            }
        }
        // Flags.target takes priority over the player's own position.
        if (Flags.hasTarget) {
            moveTo(Flags.target.x, Flags.target.y, ((PlayerSprite)GameMidlet.player).initialState);
        }
        else {
            ++((Positioned)GameMidlet.player).y;
            refreshSelection();
        }
        setMenuMode(GameMidlet.player.kind);
        if (GameCanvas.mode == 0 && GameCanvas.tutorial == null) {
            this.rightCommand = this.backButton;
        }
        CityMapScreen.selectedCity = null;
        if (BoardConfig.mapId != 25) {
            GameCanvas.refresh();
        }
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
            this.rightCommand = null;
            ((Layout)this).leftCommand = null;
        }
        if (BoardConfig.mapId == 10) {
            Camera.getInstance().reset();
            Camera.getInstance().center();
        }
        // Only moves initState from 0 to 1. Any other value is left as is.
        if (GameCanvas.initState == 0) {
            GameCanvas.initState = 1;
        }
    }
    
    public final void startCommand(final int slot) {
        GameCanvas.closeMenu();
        refreshSelection();
        RequestSender.getInstance().openScreen(3);
        CityMapScreen.pendingCommand = (byte)slot;
    }
    
    public static void applyMode() {
        if (CityMapScreen.pendingCommand == -1) { // the games' route: the hub, whose choice comes back here
            LevelSelectScreen.getInstance().onEnter();
            return;
        }
        int screenId = 0;
        // Maps pendingCommand to a sub screen. 0 and 1 give 3 and 7, 2 and 4 give 21, and 3 and 5
        // give 22. Any other value opens screen 0.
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
     * Ignored while another action is pending. resetAndExit and leaveCity clear pendingAction back
     * to -1.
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
     * Does nothing unless gameState is 9 or 11, so refreshSelection is a no-op in other states
     * too.
     */
    public static void moveTo(final int n, final int n2, final int n3) {
        if (GameMidlet.stage != 9 && GameMidlet.stage != 11) {
            return;
        }
        GameMidlet.player.anchorX = n;
        GameMidlet.player.anchorY = n2;
        Clipboard.getInstance().store(n, n2, n3);
    }
    
    public static void refreshSelection() {
        moveTo(((Positioned)GameMidlet.player).x, ((Positioned)GameMidlet.player).y, ((PlayerSprite)GameMidlet.player).initialState);
    }
    
    /**
     * The player's own moves are ignored. A newly added creature that is idle jumps to its first
     * reported spot instead of walking there. Waypoints are queued only while the creature is
     * idle.
     */
    public static void queueMove(final int targetId, final int x, final int y, final int status) {
        final Creature2 creature1 = BoardConfig.findCreature(targetId);
        if (targetId == GameMidlet.player.score) {
            return;
        }
        if (creature1 != null) {
            if (creature1.newlyAdded && creature1.state == 0) {
                creature1.newlyAdded = false;
                creature1.setAnchor(x, y);
            }
            if (creature1.state == -3) {
                creature1.state = 0;
            }
            creature1.idleTimer = -1;
            if (creature1.state == 0) {
                creature1.waypoints.addElement(new Point(x, y, status));
            }
        }
    }
    
    /**
     * New arrivals appear at the player's position. Any entry with the same id is removed from
     * selectedItems before the creature is added.
     */
    public static void addCityItem(final Creature2 creature) {
        ((Positioned)creature).x = ((Positioned)GameMidlet.player).x;
        ((Positioned)creature).y = ((Positioned)GameMidlet.player).y;
        updateCityType(creature);
        creature.sortItems();
        creature.newlyAdded = true;
        final Creature2 creature2;
        if ((creature2 = BoardConfig.findCreature(creature.score)) != null) {
            BoardConfig.sprites.removeElement(creature2);
        }
        BoardConfig.addCreature(creature);
    }
    
    private static void updateCityType(final Creature2 creature2) {
        final Creature creature;
        if ((creature = Catalog.findEquipped(creature2.items, 50)) != null) {
            creature2.rank = creature.faction;
        }
    }
    
    /**
     * The creature is only flagged with autoRemove, not removed here. Its animation, if any, is
     * dropped at once.
     */
    public static void removeCity(final int id) {
        final Creature2 creature;
        if ((creature = BoardConfig.findCreature(id)) != null) {
            creature.stopClimbing();
            creature.autoRemove = true;
            final Rope effect;
            if ((effect = BattleScreen.findPlayer(id)) != null) {
                CityMapScreen.animations.removeElement(effect);
            }
        }
    }
    
    @Override
    public final void onKey(final int slot) {
        Keyboard.getInstance().register(slot, this);
        super.onKey(slot);
    }
    
    @Override
    public final void onTextInput(final String s) {
        // Blank input is dropped. Text containing "dmw" anywhere goes to the selected city, and is
        // dropped if none is selected.
        if (s.trim().equals("")) {
            return;
        }
        if (s.indexOf("dmw") != -1) {
            if (CityMapScreen.selectedCity != null) {
                RequestSender.getInstance().sendTo(CityMapScreen.selectedCity.score, s);
            }
            return;
        }
        // Text starting with "ptw" gets the city's bubble lines appended. For example, "ptw hi"
        // with lines {"a","b"} becomes "ptw hi ( a b).".
        if (s.indexOf("ptw") == 0 && CityMapScreen.selectedCity != null && CityMapScreen.selectedCity.bubble != null && CityMapScreen.selectedCity.bubble.lines != null) {
            String s2 = String.valueOf(s) + " (";
            for (int i = 0; i < CityMapScreen.selectedCity.bubble.lines.length; ++i) {
                s2 = new StringBuffer(String.valueOf(s2)).append(" ").append(CityMapScreen.selectedCity.bubble.lines[i]).toString();
            }
            final String s3 = new StringBuffer(String.valueOf(s2)).append(").").toString();
            RequestSender.getInstance().sendTo(CityMapScreen.selectedCity.score, s3);
            return;
        }
        Clipboard.getInstance().showText(s);
    }
    
    /**
     * Ignored on maps 24 and 53. Ids at or above 2000000000 get bubble kind 1 and are not echoed
     * to the chat tab.
     */
    public static void sendMessage(final int n, final String s) {
        if (BoardConfig.mapId != 24 && BoardConfig.mapId != 53) {
            final PlayerSprite creature;
            if ((creature = BoardConfig.findCreature(n)) == null) {
                return;
            }
            if (creature.bubble == null) {
                creature.bubble = new Bubble(100, s, (byte)((n >= 2000000000) ? 1 : 0));
            }
            else {
                creature.bubble.add(100, s);
            }
            if (n < 2000000000) {
                final ChatScreen chatScreen = ChatScreen.getInstance();
                final String line = new StringBuffer(String.valueOf(creature.label)).append(": ").append(s).toString();
                chatScreen.defaultTab.append(line);
            }
        }
    }
    
    protected static void inviteSelected() {
        if (CityMapScreen.selectedCity != null && CityMapScreen.selectedCity.state == 0) {
            Clipboard.getInstance().execute(CityMapScreen.selectedCity.score, 101);
            return;
        }
    }
    
    public final void onCityItem(final int n) {
        if (CityMapScreen.selectedCity == null) {
            return;
        }
        final Creature creature;
        GameCanvas.showPurchase(((BaseSprite)(creature = (Creature)Catalog.findSprite((short)n))).extras[0], ((BaseSprite)creature).extras[1], new FirstPriceAction(creature), new SecondPriceAction(creature), null);
    }
    
    public static void sendCityOrder(final int action) {
        Clipboard.getInstance().execute(CityMapScreen.selectedCity.score, action);
    }
    
    public final void onOption(final int id, final int type, final int error, final String s, final int extra) {
        if (error == -1) {
            GameCanvas.showMessage(s);
            return;
        }
        // the player's own friend request (100), said yes to
        if (error == 100 && id == GameMidlet.player.score) {
            Owner.befriend(type);
        }
        this.moveCity(1, id, type, error, extra);
    }
    
    public final void onOptionDetailed(final int id, final int type, final int error, final String s, final int n3, final int n4) {
        if (error == -1) {
            GameCanvas.showMessage(s);
            return;
        }
        if (id == GameMidlet.player.score) {
            if (n4 == 1) {
                GameMidlet.player.setValue(n3);
            }
            else if (n4 == 2) {
                GameMidlet.player.stats[2] = n3;
            }
        }
        this.moveCity(0, id, type, error, 0);
    }
    
    /**
     * Links two creatures after an option reply. n is 1 when called from onOption and 0 from
     * onOptionDetailed. Nothing happens unless both creatures are found and both are idle (state
     * 0). Both creatures' savedKind and transformTimer are reset at the end.
     */
    private void moveCity(final int n, final int targetId, final int targetId2, final int n2, final int linkId) {
        final Creature2 creature1 = BoardConfig.findCreature(targetId);
        final Creature2 creature2 = BoardConfig.findCreature(targetId2);
        if (creature1 == null || creature2 == null) {
            return;
        }
        if (creature1.state == 0 && creature2.state == 0) {
            creature1.targetId = creature2.score;
            creature1.partnerId = creature1.score;
            creature2.partnerId = creature1.score;
            creature2.targetId = creature2.score;
            if (targetId == GameMidlet.player.score) {
                GameMidlet.player.anchorY = ((Positioned)creature2).y;
                // The player is sent to stand 15 px beside creature2, on the side it already
                // occupies. For example, player x 100 and creature2 x 140 give a target of 125.
                int x;
                if (((Positioned)GameMidlet.player).x < ((Positioned)creature2).x) {
                    x = ((Positioned)creature2).x - 15;
                }
                else {
                    x = ((Positioned)creature2).x + 15;
                }
                GameMidlet.player.anchorX = x;
                moveTo(x, ((Positioned)creature2).y, ((PlayerSprite)GameMidlet.player).initialState);
            }
            if (targetId2 == GameMidlet.player.score) {
                // When the player is the second party, it stays in place and only its facing state
                // changes.
                moveTo(((Positioned)GameMidlet.player).x, ((Positioned)GameMidlet.player).y, (((PlayerSprite)creature1).initialState == 0) ? (int)PlayerSprite.defaultState : 0);
            }
            if (n == 1) {
                creature2.idleTimer = -1;
                switch (n2) {
                    case 0: {
                        creature1.state = -3;
                        creature2.state = -3;
                        this.showText(new StringBuffer(String.valueOf(creature1.label)).append(" ").append(Strings.eventVerb).append(creature2.label).toString());
                        break;
                    }
                    case 100: {
                        final Creature2 creature3 = creature2;
                        final Creature2 creature4 = creature1;
                        if (creature3.state == 0) {
                            creature4.state = -2;
                            creature3.state = -2;
                            creature4.waypoints.removeAllElements();
                            creature3.waypoints.removeAllElements();
                            creature4.linkedUnit = creature3;
                            // Places creature1 5 px below its partner.
                            creature4.setPosition(((Positioned)creature3).x, ((Positioned)creature3).y + 5);
                        }
                        break;
                    }
                    case 101: {
                        final Creature2 creature3 = creature2;
                        final Creature2 creature4 = creature1;
                        if (creature3.state == 0) {
                            creature4.state = 11;
                            creature3.state = 11;
                            creature4.waypoints.removeAllElements();
                            creature3.waypoints.removeAllElements();
                            creature4.linkedUnit = creature3;
                            // Places creature1 20 px to the side it came from and 2 px lower. For
                            // example, x 50 against a partner at 80 ends at 60.
                            if (((Positioned)creature4).x < ((Positioned)creature3).x) {
                                creature4.setPosition(((Positioned)creature3).x - 20, ((Positioned)creature3).y + 2);
                                break;
                            }
                            creature4.setPosition(((Positioned)creature3).x + 20, ((Positioned)creature3).y + 2);
                        }
                        break;
                    }
                    case 102: {
                        creature1.state = 12;
                        creature2.state = 12;
                        creature2.range = creature1.range = (short)linkId;
                        this.showText(new StringBuffer(String.valueOf(creature1.label)).append(" ").append(Strings.actionVerb).append(" ").append(creature2.label).toString());
                        break;
                    }
                }
            }
            else {
                // When n is 0, n2 is an item id. Catalog.find must resolve it, because its label
                // is shown.
                creature1.state = 9;
                creature2.state = 8;
                creature2.idleTimer = -1;
                creature2.linkId = n2;
                final BaseSprite sprite1 = Catalog.findSprite((short)n2);
                this.showText(new StringBuffer(String.valueOf(creature1.label)).append(" ").append(Strings.giveVerb).append(" ").append(sprite1.label).append(" ").append(Strings.giveTo).append(" ").append(creature2.label).toString());
            }
            creature2.savedKind = creature2.kind;
            creature2.transformTimer = 0;
            creature1.savedKind = creature1.kind;
            creature1.transformTimer = 0;
        }
    }
    
    /**
     * Replaces the item in the linked item's category, or adds it if the creature has none.
     * Catalog.find must resolve linkId.
     */
    public static void equipLinkedItem(final Creature2 creature2) {
        final ItemData itemData;
        if ((itemData = Catalog.findItem(((Creature)Catalog.findSprite((short)creature2.linkId)).anchorX, creature2.items)) == null) {
            creature2.addItem(new ItemData((short)creature2.linkId));
            creature2.sortItems();
        }
        else {
            itemData.id = (short)creature2.linkId;
        }
    }
    
    public static void notifyCityLost(final Creature2 creature) {
        if (creature == null) {
            return;
        }
        Clipboard.getInstance().remove(creature.score);
        GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.removedPrefix)).append(" ").append(creature.label).append("  ").append(Strings.yes).toString());
    }
    
    public final void showDialog(final Creature2 creature, final String text) {
        final ChatTab tab1;
        final ChatTab chatTab = tab1 = new ChatTab(Strings.requestTitle, -2, new MenuItem(Strings.yes, new OwnerAction(creature)), new MenuItem(Strings.decline, new CloseAction(creature)), false);
        chatTab.setText(text);
        final ChatScreen chatScreen = ChatScreen.getInstance();
        final ChatTab tab2 = tab1;
        final ChatScreen screen = chatScreen;
        tab2.needsReload = true;
        screen.openTabFrom(tab2);
        // The depth grows only when the chat screen is not already current.
        if (GameCanvas.currentScreen != ChatScreen.getInstance()) {
            ++BaseScreen.depth;
        }
    }
    
    /**
     * When flag is true, the connection is closed before the message is shown.
     */
    public static void showError(final boolean flag, final String s) {
        if (flag) {
            Connection.getInstance();
            Connection.close();
        }
        GameCanvas.showMessage(s);
    }
    
    protected static void requestSelected() {
        if (CityMapScreen.selectedCity != null) {
            GameCanvas.showStatus(Strings.removedPrefix);
            Clipboard.getInstance().request(CityMapScreen.selectedCity.score);
        }
    }
    
    public static void removeItemFrom(final int id, final int itemId) {
        if (id == GameMidlet.player.score) {
            return;
        }
        final Creature2 creature;
        final ItemData itemData;
        if ((creature = BoardConfig.findCreature(id)) != null && (itemData = Catalog.findItemById(creature.items, itemId)) != null) {
            creature.items.removeElement(itemData);
        }
    }
    
    public final void onInventory(final int[] itemsByCategory) {
        ItemGridScreen.getInstance().setItems(itemsByCategory);
        ItemGridScreen.getInstance().enter(this);
    }
    
    public final void onPathList(final Vector pathList) {
        GameMidlet.offerList = pathList;
        if (ItemListScreen.getInstance().selectionHeld) {
            ItemListScreen.getInstance();
            ItemListScreen.openMenu();
        }
        else {
            this.showCityMenu();
        }
    }
    
    /**
     * For category -1, the id is the drop item. Sending the current drop id clears it only if a
     * chaser for the creature is found. Any other id sets it. For other categories, the call
     * toggles whether the creature holds that item.
     */
    public static void toggleItem(final int id, final short id2) {
        final Creature2 creature1;
        if ((creature1 = BoardConfig.findCreature(id)) == null) {
            return;
        }
        if (Catalog.findSprite(id2).anchorX == -1) {
            if (creature1.droppedItem == id2) {
                final ChaserMob chaser1;
                if ((chaser1 = BoardConfig.findChaser(creature1.score)) != null) {
                    BoardConfig.sprites.removeElement(chaser1);
                    creature1.droppedItem = -1;
                }
            }
            else {
                creature1.setDropItem(id2);
                Owner.getInstance().update(creature1.score);
            }
        }
        else {
            final ItemData itemData;
            if ((itemData = Catalog.findItemById(creature1.items, id2)) != null) {
                creature1.items.removeElement(itemData);
            }
            else {
                creature1.addOrReplaceItem(new ItemData(id2));
                creature1.sortItems();
            }
        }
        // After the player's own change, the open dialog selection is refreshed and the cached
        // offer list is dropped, so it is fetched again.
        if (id == GameMidlet.player.score) {
            if (GameCanvas.currentScreen == DialogManager.getInstance()) {
                DialogManager.getInstance().refreshSelection();
            }
            GameMidlet.offerList = null;
            GameCanvas.refresh();
        }
    }
    
    public final MenuItem buildOptionsEntry(final Vector list, final int n, final int n2, final boolean fullScreen) {
        final MenuItem item = new MenuItem(Strings.optionsEntry, new OptionsAction(this, list, n, n2));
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
            RequestSender.getInstance().requestBag(GameMidlet.player.score);
            return;
        }
        this.showCityMenu();
    }
    
    protected final void showCityMenu() {
        final Creature2 player = GameMidlet.player;
        if (GameCanvas.currentScreen == ItemListScreen.instance) {
            return;
        }
        DialogManager.getInstance().busy = true;
        DialogManager.getInstance().open(new String[] { Strings.offerTab, Strings.itemsTab }, new Vector[] { this.buildUnitEntries(GameMidlet.offerList, player.score, 1), this.buildCityEntries(player) }, null);
        DialogManager.getInstance().setTabAction(this.buildOptionsEntry(player.items, 0, 0, false), 1);
        DialogManager.getInstance().setTabAction(this.buildOptionsEntry(GameMidlet.offerList, 1, 0, true), 0);
        if (GameCanvas.currentScreen != DialogManager.getInstance()) {
            DialogManager.getInstance().onEnter();
        }
    }
    
    /**
     * Works on a copy so the filtering and the added drop entry never touch the creature's own
     * item list. Items in categories 30, 40 and 50, and ids the catalog cannot resolve, are left
     * out.
     */
    public final Vector buildCityEntries(final Creature2 creature) {
        final Creature2 copy;
        (copy = new Creature2()).label = creature.label;
        copy.setValue(creature.getValue());
        copy.score = creature.score;
        copy.droppedItem = creature.droppedItem;
        copy.delay = creature.delay;
        for (int i = 0; i < creature.items.size(); ++i) {
            final ItemData itemData;
            final BaseSprite sprite;
            if ((sprite = Catalog.findSprite((itemData = (ItemData)creature.items.elementAt(i)).id)) != null && sprite.anchorX != 30 && sprite.anchorX != 40 && sprite.anchorX != 50) {
                copy.addItem(itemData);
            }
        }
        if (copy.droppedItem != -1) {
            final ItemData itemData2;
            (itemData2 = new ItemData(copy.droppedItem)).count = (byte)(100 - copy.delay);
            copy.items.addElement(itemData2);
        }
        new Vector();
        return this.buildUnitEntries(copy.items, copy.score, 0);
    }
    
    public final Vector buildUnitEntries(final Vector vector, final int id, final int n) {
        final Vector entries = new Vector();
        for (int i = 0; i < vector.size(); ++i) {
            final int index = i;
            final ItemData item1;
            final BaseSprite sprite = Catalog.findSprite((item1 = (ItemData)vector.elementAt(index)).id);
            String text = null;
            // Only the player's own entries get an action label. With n = 1 the label is
            // removeLabel. With n = 0 it is useLabel, except that placeable categories get none.
            // Every other entry has a null label.
            if (id == GameMidlet.player.score && (!Catalog.isPlaceable(sprite.anchorX) || n != 0)) {
                if (n == 1) {
                    text = Strings.removeLabel;
                }
                else {
                    text = Strings.useLabel;
                }
            }
            entries.addElement(new ItemInfoOption(text, new PurchaseAction(item1, id, n, index), item1, index, n));
        }
        return entries;
    }
    
    public final void onStatsPanel(final Creature2 creature, final ByteRecord byteRecord) {
        Vector cityEntries = new Vector();
        if (creature.score != GameMidlet.player.score) {
            cityEntries = this.buildCityEntries(creature);
        }
        final Vector items = new Vector();
        final String money = new StringBuffer(String.valueOf(Strings.moneyLabel)).append(": ").append(GameCanvas.formatValue(GameMidlet.player.stats[0], GameMidlet.player.stats[2], true)).toString();
        final ScrollText moneyText = new ScrollText(money, GameCanvas.font.stringWidth(money));
        final ChaserMob chaser = BoardConfig.findChaser(creature.score);
        items.addElement(new CharacterPanel(new NoAction(), creature, chaser, moneyText));
        if (GameMidlet.player.score != creature.score) {
            items.addElement(this.buildStatsItem(byteRecord));
        }
        // The dialog is not opened while the item list screen is current, though the panel items
        // are still built.
        if (GameCanvas.currentScreen == ItemListScreen.instance) {
            return;
        }
        DialogManager.getInstance().busy = true;
        // The player's own panel has one tab. Other creatures get three, and their filtered items
        // go in the last tab.
        if (GameMidlet.player.score == creature.score) {
            DialogManager.getInstance().open(new String[] { Strings.menuStatus }, new Vector[1], items);
        }
        else {
            DialogManager.getInstance().open(new String[] { Strings.menuStatus, Strings.equipmentTab, Strings.menuStatus }, new Vector[] { null, null, cityEntries }, items);
        }
        if (GameCanvas.currentScreen != DialogManager.getInstance()) {
            DialogManager.getInstance().onEnter();
        }
    }
    
    private MenuItem buildStatsItem(final ByteRecord byteRecord) {
        return new StatsPanel(new NoAction(), byteRecord);
    }
    
    public final void showPlayerInfo(final ByteRecord byteRecord) {
        final Vector items;
        (items = new Vector()).addElement(this.buildStatsItem(byteRecord));
        DialogManager.getInstance().busy = true;
        DialogManager.getInstance().open(new String[] { Strings.menuStatus }, new Vector[1], items);
        if (GameCanvas.currentScreen != DialogManager.getInstance()) {
            DialogManager.getInstance().onEnter();
        }
    }
    
    /**
     * Draws a percentage bar. n3 is scaled to the bar's inner width and clamped to [0, width]. For
     * example, a 60 px background at scale 1 gives a width of 56, so n3 = 50 fills 28 px. Values
     * below 0 or above 100 are clamped for the fill, but the number is still printed as given.
     */
    public static void drawBar(final Graphics graphics, final String text, final int n, final int n2, final int n3) {
        // Anchor 17 is Graphics.TOP | Graphics.HCENTER, so n is the bar's centre x.
        graphics.drawImage(CityMapScreen.barBackground, n, n2 + 2, 17);
        final int n4 = CityMapScreen.barBackground.getWidth() - 4 * Layout.scale;
        int n5 = n3 * n4 / 100;
        if (n5 > n4) {
            n5 = n4;
        }
        if (n5 < 0) {
            n5 = 0;
        }
        GameCanvas.font.drawString(graphics, text, n - 32 * Layout.scale, n2 + 4 * Layout.scale - Layout.fontHeight / 2, 1);
        Draw.fillRect(n - 27 * Layout.scale, n2 + 4 * Layout.scale - 1, n5, 4 * Layout.scale, 47084, graphics);
        Draw.fillRect(n - 27 * Layout.scale, n2 + 5 * Layout.scale - 1, n5, 1 * Layout.scale, 8575990, graphics);
        Draw.fillRect(n - 27 * Layout.scale + n5, n2 + 4 * Layout.scale - 1, 1, 4 * Layout.scale, 13379, graphics);
        GameCanvas.font.drawString(graphics, new StringBuffer(String.valueOf(n3)).toString(), n + 29 * Layout.scale + GameCanvas.font.stringWidth("100"), n2 + 4 * Layout.scale - Layout.fontHeight / 2, 1);
    }
    
    public static String getStatusText() {
        return new StringBuffer(String.valueOf(Strings.statusPrefix)).append(GameCanvas.formatValue(GameMidlet.player.stats[1])).append(Strings.statusSuffix).toString();
    }
    
    /**
     * Shows nothing when the value is unchanged. A rise gets an explicit "+" and a drop already
     * carries "-". For example, 5 -> 8 shows "+3" and 8 -> 5 shows "-3". The text appears 40 px
     * above the player.
     */
    private static void showDelta(final int n, final int n2) {
        if (n != n2) {
            final StringBuffer append = new StringBuffer();
            final int n3 = n2 - n;
            String text;
            if (n2 - n > 0) {
                text = "+";
            }
            else {
                text = "";
            }
            GameCanvas.showFloatingText(append.append(text).append(n3).toString(), ((Positioned)GameMidlet.player).x, ((Positioned)GameMidlet.player).y - 40, 0, -1);
        }
    }
    
    public final void onStatsChanged(final int n, final ByteRecord byteRecord) {
        // For the player, deltas are taken against the stored record before it is replaced.
        // Swapping the order would make every delta 0.
        if (n == GameMidlet.player.score) {
            showDelta(GameMidlet.playerStats.level, byteRecord.level);
            showDelta(GameMidlet.playerStats.health, byteRecord.health);
            showDelta(GameMidlet.playerStats.happiness, byteRecord.happiness);
            showDelta(GameMidlet.playerStats.fullness, byteRecord.fullness);
            showDelta(GameMidlet.playerStats.cleanliness, byteRecord.cleanliness);
            showDelta(GameMidlet.playerStats.energy, byteRecord.energy);
            GameMidlet.playerStats = byteRecord;
            return;
        }
        GameCanvas.refresh();
        final Creature2 creature;
        if ((creature = BoardConfig.findCreature(n)) != null) {
            this.onStatsPanel(creature, byteRecord);
        }
    }
    
    public final void showList(final String s, final int n) {
        final Vector list = new Vector();
        for (int i = 0; i < Catalog.entryLists.size(); ++i) {
            final EntryFinder entryFinder1;
            if ((entryFinder1 = (EntryFinder)Catalog.entryLists.elementAt(i)).kind == n) {
                list.addElement(entryFinder1);
            }
        }
        final Vector entries = new Vector();
        for (int j = 0; j < list.size(); ++j) {
            final int index = j;
            final EntryFinder entryFinder2 = (EntryFinder)list.elementAt(index);
            entries.addElement(new CreatureInfoItem(Strings.viewLabel, new ApplyEntryAction(this, entryFinder2), entryFinder2, index));
        }
        DialogManager.getInstance().onEnter();
        DialogManager.getInstance().open(new String[] { s }, new Vector[] { entries }, null);
    }
    
    protected final void openItem(final EntryFinder entry) {
        GameCanvas.showConfirm(Strings.entryPrompt, new ShowInfoAction(entry));
    }
    
    public static void applyEntry(final short n, final int n2) {
        GameCanvas.refresh();
        final EntryFinder entryFinder1;
        if ((entryFinder1 = EntryFinder.findById(Catalog.entryLists, n)) != null) {
            if (entryFinder1.kind == 5) {
                Owner.getInstance().update(GameMidlet.player.score);
            }
            GameMidlet.player.setValue(n2);
        }
    }
    
    public final void showSelectionMenu(final byte b, final int n, final String s, final short[] array, final int n2, final String[] array2, final String[] array3) {
        if (GameCanvas.currentScreen == DialogManager.getInstance()) {
            return;
        }
        final Vector vector = new Vector();
        final Vector entries = new Vector();
        // With b == 0 the entries are sprites. They come from array when it is non-empty,
        // otherwise from every priced catalog sprite whose anchorY equals n. Any other b makes one
        // entry per element of array, so array must not be null.
        if (b == 0) {
            if (array != null && array.length != 0) {
                for (int j = 0; j < array.length; ++j) {
                    vector.addElement(Catalog.findSprite(array[j]));
                }
            }
            else {
                for (int i = 0; i < Catalog.sprites.length; ++i) {
                    BaseSprite sprite1;
                    if ((sprite1 = Catalog.sprites[i]) != null && (sprite1.extras[0] > 0 || sprite1.extras[1] > 0) && n == sprite1.anchorY) {
                        vector.addElement(sprite1);
                    }
                }
            }
            for (int k = 0; k < vector.size(); ++k) {
                final int index = k;
                final BaseSprite sprite2 = (BaseSprite)vector.elementAt(index);
                String text = Strings.viewLabel;
                if (n == 99) {
                    text = Strings.pickLabel;
                }
                entries.addElement(new ItemEntry(text, new ItemAction(sprite2, array, index, n, n2, array2), sprite2, array, index, n2));
            }
        }
        else {
            for (int l = 0; l < array.length; ++l) {
                final int index2 = l;
                entries.addElement(new UnitEntry("", new UnitAction(array3, index2, n2, n), array, index2, array2));
            }
        }
        // The dialog opens only if at least one entry exists. The refresh runs either way.
        if (entries.size() > 0) {
            DialogManager.getInstance().onEnter();
            DialogManager.getInstance().open(new String[] { s }, new Vector[] { entries }, null);
        }
        GameCanvas.refresh();
    }
    
    public static void setCityField(final int n, final byte dropProgress) {
        if (n == GameMidlet.player.score) {
            GameMidlet.player.delay = dropProgress;
            return;
        }
        final Creature2 creature;
        if ((creature = BoardConfig.findCreature(n)) != null) {
            creature.delay = dropProgress;
        }
    }
    
    public final void onOptionChoice(final int n, final int n2, final String s, final String[] array) {
        final Vector entries = new Vector();
        for (int i = 0; i < array.length; ++i) {
            entries.addElement(new MenuItem(array[i], new OptionAction(n, n2, i)));
        }
        GameCanvas.showMenu(s, entries);
    }
    
    public static void setCityRange(final int n, final short range) {
        final Creature2 creature;
        if ((creature = BoardConfig.findCreature(n)) != null) {
            creature.range = range;
        }
    }
    
    /**
     * The timer starts only when idle, so a message queued behind another waits its turn instead
     * of cutting that one short.
     */
    private void showText(final String s) {
        this.messageQueue.addElement(s);
        if (this.messageTimer == 0) {
            this.messageTimer = this.messageDelay;
        }
    }
    
    public final void showTradeList(final Vector vector) {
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
    
    public static void applyResult(final byte slotId, final int marker, final short n, final int n2, final short n3, final short n4) {
        final SelectedItem e;
        (e = new SelectedItem(slotId, n, n2)).place(marker, n3, n4);
        BoardConfig.sprites.addElement(e);
        BoardConfig.setFocus(BoardConfig.focusIndex);
    }
    
    public static void updateDeployment(final int n, final int n2) {
        SelectedItem selectedItem = null;
        // selectedItem stays null unless a type-5 item with the wanted slot is found.
        for (int i = 0; i < BoardConfig.sprites.size(); ++i) {
            final Positioned position;
            if ((position = (Positioned)BoardConfig.sprites.elementAt(i)).type == 5 && (selectedItem = (SelectedItem)position).slotId == n) {
                break;
            }
            selectedItem = null;
        }
        if (selectedItem != null) {
            selectedItem.setCount(n2);
        }
    }
    
    public static void registerListener(final RouteInfo mapListener) {
        if (BoardConfig.listeners == null) {
            BoardConfig.listeners = new Vector();
        }
        BoardConfig.listeners.addElement(mapListener);
    }
    
    public static void setRoute(final int n, final Vector route) {
        final Creature2 creature;
        if ((creature = BoardConfig.findCreature(n)) != null) {
            creature.events = route;
            creature.eventTick = 0;
        }
    }
    
    public final void onRequestClose() {
        if (!this.needsReload) {
            return;
        }
        this.needsReload = true;
        GameCanvas.closeMenu();
        if (MapScreen.getInstance().mapKind == 2) {
            RequestSender.getInstance().openBoard((byte)(-1));
            return;
        }
        // The array is indexed by mapKind, so mapKind must be 0..6. Kind 2 returns earlier and
        // never reaches it.
        Clipboard.getInstance().enterRegion(new byte[] { 0, 13, 20, 9, 11, 12, 17 }[MapScreen.getInstance().mapKind], -1);
    }
    
    public final void enterCityMap() {
        // Rank 0 shows the save screen instead of the map, and shows nothing while a connection is
        // in progress.
        if (GameMidlet.player.rank == 0) {
            if (SocketClient.getInstance().connecting) {
                return;
            }
            this.showTutorial();
            GameCanvas.refresh();
            return;
        }
        if (GameCanvas.currentScreen != ChatScreen.instance && GameCanvas.currentScreen != AvatarScreen.instance) {
            GameCanvas.initState = 0;
        }
        // Without a reload, the cached board is reopened and no map is rebuilt.
        if (!this.needsReload) {
            RequestSender.getInstance().openScreen(9);
            RequestSender.getInstance().openBoard((byte)0);
            return;
        }
        final int swatchSize = 16 * Layout.scale;
        BoardConfig.pendingId = -1;
        Assets.showLoading(Strings.loadingText);
        final SpriteSheet load = SpriteSheet.load("ct", swatchSize, swatchSize);
        Assets.hideLoading();
        final Vector entries = new Vector();
        // The grid is 26 x 34 = 884 cells, in row-major order.
        final byte[] cellData = new byte[884];
        int regionId = 0;
        final InputStream resource = MathUtil.openResource(new StringBuffer(String.valueOf(Strings.getResourcePrefix())).append("/citiMap").toString());
        try {
            // 26 rows of 34 cells; a '1' cell marks a city
            for (int i = 0; i < 26; ++i) {
                for (int j = 0; j < 34; ++j) {
                    cellData[i * 34 + j] = (byte)resource.read();
                    if (cellData[i * 34 + j] == 49) {
                        final CityEntry cityEntry;
                        (cityEntry = new CityEntry()).column = (byte)j;
                        cityEntry.row = (byte)i;
                        // City ids follow the order in which '1' cells are met, starting at 819.
                        // For example, the third city found gets 821. Strings.cityNames needs at
                        // least as many entries as there are such cells.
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
            ex.printStackTrace();
        }
        BoardConfig.mapId = -1;
        MapScreen.isMapLoading = true;
        MapScreen.getInstance().load(load, cellData, entries, (byte)34, 16 * Layout.scale, new MenuItem(Strings.choose, new EnterAction()));
        MapScreen.getInstance().filler = new NoCityAction();
        MapScreen.getInstance().mapKind = 3;
        MapScreen.getInstance().open();
        GameCanvas.refresh();
    }
    
    protected final void showTutorial() {
        final InputBox[] boxes = new InputBox[3];
        for (int i = 0; i < 3; ++i) {
            (boxes[i] = new InputBox()).setInputMode(2);
        }
        boxes[0].setFocused(true);
        final MenuItem item = new MenuItem(Strings.submitLabel, new ConfirmLoginAction(boxes));
        MenuScreen.getInstance().open(boxes, Strings.formTitle, Strings.formHint, item);
        MenuScreen.getInstance().backItem = new MenuItem(Strings.backLabel, new LoginScreen()); // over no screen: back to the account list
        GameCanvas.popup = MenuScreen.getInstance();
    }
    
    /**
     * Later checks overwrite earlier ones, so the last failing rule decides the message. An empty
     * field sets its index 0..2, a second and third field that differ set 3, and a first and
     * second field that are equal set 4. With all three empty, the result is 4. Strings.formErrors
     * needs at least 5 entries.
     */
    public static boolean validateNames(final InputBox[] array) {
        int n = -1;
        for (int i = 0; i < 3; ++i) {
            if (array[i].getText().equals("")) {
                n = i;
            }
        }
        if (!array[1].getText().equals(array[2].getText())) {
            n = 3;
        }
        if (array[0].getText().equals(array[1].getText())) {
            n = 4;
        }
        if (n != -1) {
            GameCanvas.showMessage(Strings.formErrors[n]);
            return false;
        }
        return true;
    }
    
    /**
     * Installs a region grid. The mapCells array gets one entry per byte of array, and mapColumns
     * is array.length / b2. For example, 600 bytes with b2 = 30 gives 20. If b differs from
     * BoardConfig.pendingId, a sub screen opens and the effects are not reloaded.
     */
    public static void loadMap(final byte[] array, final byte regionId, final byte b, final byte b2, final Image backdrop, final short[] pathIndices, final Vector entries, final Vector paths) {
        CityMapScreen.pathIndices = pathIndices;
        GameCanvas.initState = 0;
        CityMapScreen.regionId = regionId;
        BoardConfig.entries = entries;
        BoardConfig.paths = paths;
        final InputStream inputStream = new ByteArrayInputStream(array);
        BoardConfig.tiles = new short[array.length];
        BoardConfig.mapWidth = b2;
        BoardConfig.height = (short)(array.length / b2);
        BoardConfig.backdrop = backdrop;
        if (backdrop != null) {
            final int[] array2 = new int[4];
            // Copies only the top-left 2x2 block of the backdrop. The border colour is the pixel
            // at (0,0).
            backdrop.getRGB(array2, 0, 2, 0, 0, 2, 2);
            BoardConfig.borderColor = array2[0];
        }
        try {
            // Reading through the stream gives each cell as 0..255. Casting the raw byte would
            // turn values of 128 and up negative.
            for (int i = 0; i < BoardConfig.tiles.length; ++i) {
                BoardConfig.tiles[i] = (short)inputStream.read();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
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
     * Replaces the player and stats objects outright, so references held to the previous ones no
     * longer track the game.
     */
    public static void resetState() {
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
        GameMidlet.player = new Creature2();
        GameMidlet.playerStats = new ByteRecord();
        GameCanvas.notices.removeAllElements();
        EventManager.getInstance().current = null;
    }
    
    public final void onActionSelected(final int command, final int extra) {
        switch (command) {
            case 0: {
                Owner.getInstance().leave(GameMidlet.player.score);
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
     * A player already in a different group (groupId not -1) gets the group screen instead of the
     * yes/no choice.
     */
    public static void chooseGroup(final int groupId) {
        GroupScreen.getInstance().selected = (byte)groupId;
        if (GameMidlet.player.badgeId != groupId && GameMidlet.player.badgeId != -1) {
            GroupScreen.getInstance().open();
            return;
        }
        final Vector choices;
        (choices = new Vector()).addElement(new MenuItem(Strings.groupYes, 0));
        choices.addElement(new MenuItem(Strings.groupNo, 1));
        GameCanvas.menu.show(choices, 2);
    }
    
    /**
     * Builds a preview creature that copies only the item ids, rank and look, so the shop never
     * changes the real creature's item list.
     */
    private void showShop(final Creature2 creature, final int tab) {
        (CityMapScreen.draftCity = new Creature2()).items = new Vector();
        ((PlayerSprite)CityMapScreen.draftCity).initialState = 0;
        CityMapScreen.draftCity.rank = creature.rank;
        CityMapScreen.draftCity.kind = creature.kind;
        for (int i = 0; i < creature.items.size(); ++i) {
            final ItemData itemData;
            (itemData = new ItemData()).id = ((ItemData)creature.items.elementAt(i)).id;
            CityMapScreen.draftCity.addItem(itemData);
        }
        byte[] categories = null;
        Vector[] sections;
        String[] titles;
        byte[] counts;
        // pendingAction 1 or 6 gives two tabs for categories 10 and 20, and 2 or 7 gives tabs for
        // 40 and 50. Any other value gives a single tab with all items.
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
                BaseSprite sprite1;
                byte faction;
                if ((sprite1 = Catalog.sprites[i]).refId >= 0) {
                    faction = ((Creature)Catalog.sprites[sprite1.refId]).faction;
                }
                else {
                    faction = ((Creature)sprite1).faction;
                }
                // A sprite qualifies only when it has a price, belongs to the creature's faction
                // or to faction 0, and its anchorY equals pendingAction.
                if (sprite1 != null && (sprite1.extras[0] > 0 || sprite1.extras[1] > 0) && (creature.rank == faction || faction == 0) && CityMapScreen.pendingAction == sprite1.anchorY && sprite1.refId > -2) {
                    if (categories != null) {
                        for (int j = 0; j < sections.length; ++j) {
                            if (categories[j] == sprite1.anchorX) {
                                // Each tab numbers its own entries from 0. In the two-tab case, a
                                // sprite whose category matches neither tab is skipped.
                                final byte index = counts[j];
                                sections[j].addElement(new ShopOption(this, Strings.choose, new ShopAction(this, sprite1), sprite1, index));
                                ++counts[j];
                            }
                        }
                        continue;
                    }
                    final byte index = counts[0];
                    sections[0].addElement(new ShopOption(this, Strings.choose, new ShopAction(this, sprite1), sprite1, index));
                    ++counts[0];
                }
            }
        }
        DialogManager.getInstance().onEnter();
        DialogManager.previewMode = true;
        DialogManager.getInstance().open(titles, sections, null);
        // The tab is chosen after open(), and refreshTabs() follows so the chosen tab is shown.
        DialogManager.selectedTab = tab;
        DialogManager.getInstance().refreshTabs();
        GameCanvas.refresh();
        if (BoardConfig.mapId == 57 && GameCanvas.tutorialActive) {
            (GameCanvas.tutorial = new TutorialScreen()).startStage(DialogManager.instance);
        }
    }
    
    /**
     * The preview is the player's items, with every item in the sprite's category swapped for
     * sprite.kind. If no item shares that category, the new item is appended.
     */
    protected static void previewItem(final BaseSprite sprite) {
        ((PlayerSprite)(CityMapScreen.draftCity = new Creature2())).initialState = 0;
        CityMapScreen.draftCity.items = new Vector();
        int replaced = 0;
        for (int i = 0; i < GameMidlet.player.items.size(); ++i) {
            final ItemData itemData;
            (itemData = new ItemData()).id = ((ItemData)GameMidlet.player.items.elementAt(i)).id;
            if (Catalog.findSprite(itemData.id).anchorX == sprite.anchorX) {
                itemData.id = sprite.kind;
                replaced = 1;
            }
            CityMapScreen.draftCity.addItem(itemData);
        }
        if (replaced == 0) {
            final ItemData itemData;
            (itemData = new ItemData()).id = sprite.kind;
            CityMapScreen.draftCity.addItem(itemData);
        }
    }
    
    public static void showPriceFor(final int id) {
        showPrice(Catalog.findSprite((short)id));
    }
    
    public static void showPrice(final BaseSprite sprite) {
        GameCanvas.showPurchase(sprite.extras[0], sprite.extras[1], new ItemFirstPriceAction(sprite), new ItemSecondPriceAction(sprite), null);
    }
    
    /**
     * valueKind 1 sets the main value, 2 sets the secondary value, and other values leave both
     * unchanged. An owned item in the same category has its id replaced. A drop item replaces the
     * current drop only when one is set. Otherwise the item is added.
     */
    public static void onItemBought(final short itemId, final int value, final byte valueKind, final String s) {
        GameCanvas.showMessage(s);
        if (valueKind == 1) {
            GameMidlet.player.setValue(value);
        }
        else if (valueKind == 2) {
            GameMidlet.player.setDuration(value);
        }
        final BaseSprite sprite;
        if (itemId != -1 && (sprite = Catalog.findSprite(itemId)).refId != -2) {
            final ItemData itemData;
            if ((itemData = Catalog.findItem(sprite.anchorX, GameMidlet.player.items)) != null) {
                itemData.id = itemId;
            }
            else if (sprite.anchorX == -1 && GameMidlet.player.droppedItem != -1) {
                GameMidlet.player.setDropItem(itemId);
                Owner.getInstance().update(GameMidlet.player.score);
            }
            else {
                GameMidlet.player.addItem(new ItemData(itemId));
                GameMidlet.player.sortItems();
            }
            GameMidlet.player.setKind(11);
            // Buying a drop item while none is set falls through to addItem and then refreshes the
            // look.
            if (sprite.anchorX == -1 && GameMidlet.player.droppedItem == -1) {
                GameMidlet.player.dropItems();
                Owner.getInstance().update(GameMidlet.player.score);
            }
        }
        GameMidlet.offerList = null;
    }
    
    public static void leaveCity() {
        Clipboard.getInstance().enterRegion(CityMapScreen.regionId, -1);
        CityMapScreen.pendingAction = -1;
    }
    
    public final void openShop() {
        this.onActionSelected(3, -1);
    }
}
