/*
 * Runs the farm map as one shared screen object. enterMap takes the plots and animals sent by the
 * server, rebuilds and widens the tile map when needed, and lays the plots out in blocks of twelve
 * cells. Each frame, update handles walk arrivals, key and pointer choice of plots and taps, while
 * tick drives the action animation, the five-minute reload and the one-second crop growth. Plot
 * and animal actions go through queueAction: while an animation runs they wait, and finishAction
 * applies the local plot change, clears the mode and calls processNextAction for the next step.
 * The stock lists, plots and animals are static fields shared with the packet and menu code.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The farm: the own farm or a friend's, its plots, animals, stall and land, their menus and
 * requests, and the walks that sow or tend the plots chosen and tour the animals that need care.
 */
public final class FarmScreen extends BaseScreen {

    /**
     * Created lazily by getInstance. Static helpers such as applyItem reach the screen's instance
     * methods through it.
     */
    public static FarmScreen instance;

    /**
     * Id of the farm on show. Compared with the player's id to offer owner-only choices (upgrade,
     * clear, the land panel, the sell menu), and sent with every farm request.
     */
    public static int worldId;
    /**
     * Drawn near cursorOrigin by paintOverlay. enterMap sets it to the friend's display name, to
     * guestName on a guest visit, or to the player's label.
     */
    private String hostName;
    /**
     * FarmPlot objects in plot-index order. Index n sits in block n / 12 of plotOrigins, at cell n
     * % 12 of that block, as findPlotIndex and layoutPlots compute it. enterMap replaces the whole
     * list.
     */
    public static Vector plots;
    /**
     * Seed stock, one EntryFinder per seed id. Read by the sowing menus and plantSeed; loadData
     * replaces it and applyItem merges ids below 50 into it.
     */
    private static Vector inventory = new Vector();
    /**
     * Item stock: medicines (type 0), foods (variant 5) and other tools. applyItem merges ids of
     * 111 and up into it; menus pass positions in this list as their index.
     */
    public static Vector warehouse = new Vector();
    /**
     * Harvested items of crops that yield an item, plus stall rewards. Its amounts count toward
     * the capacity shown by openSellMenu.
     */
    public static Vector storage = new Vector();
    /**
     * Crop products by productId and animal products by template id. Its amounts also count toward
     * the capacity in openSellMenu.
     */
    public static Vector cargo;
    /**
     * Product slots of category-1 animals, one per template, built by assignSlots; each Point's
     * value is the templateId, x and y the slot's pixel position.
     */
    public static Vector typeOnePositions;
    /**
     * The same slots for category-2 animals.
     */
    public static Vector typeTwoPositions;
    /**
     * Animal objects of the farm. enterMap only swaps this list in under the conditions it checks,
     * so existing objects and their state can survive a reload.
     */
    public static Vector animals = new Vector();
    /**
     * Thrown food still in the air, list 0 for category-1 animals and list 1 for the rest. Their
     * counts are taken off the stock in throwFood and in the feed menu, so food already thrown is
     * not offered again.
     */
    public static Vector[] pendingDrops = new Vector[2];
    public static Image[] sprites;
    public static Image buyLandIcon;
    public static Image coinIcon;
    public static Image focusIcon;
    public static SpriteSheet vpBox;
    public static SpriteSheet wgBox;
    public static SpriteSheet mBox;
    public static SpriteSheet tcBox;
    /**
     * Besides the cut effect frames, this sheet marks the assets as loaded: loadAssets returns
     * early once it is set.
     */
    public static SpriteSheet cutBox;
    public static SpriteSheet ibBox;
    /**
     * Top-left tile of each plot block. Each block spans 3 columns by 4 rows, from blockSize 12
     * and blockWidth 4. enterMap allocates four entries on a full rebuild.
     */
    public Point[] plotOrigins;
    /**
     * Set on a full rebuild from FollowerSprite.baseColumns plus the right-split expansion.
     */
    public static int totalCols;
    /**
     * Set on a full rebuild from FishSprite.speed plus the left-split expansion; used to pick a
     * random column for object 849.
     */
    public static int totalRows;
    /**
     * Tile code for each plot state of a level-1 plot, indexed by setPlotState: 1 after clearing
     * (the only state that offers the sowing menu), 2 with no crop, 3 when needsWater, 4
     * otherwise. Index 0 marks where layoutPlots stops. Code 36 is index 3, the one handlePlotTap
     * and the care walk test for water.
     */
    private byte[] stateCodesA = new byte[] { 33, 34, 35, 36, 37 };
    /**
     * The same states for plots of level 2; index 0 is shared with the level-1 table, and 122 is
     * the needs-water code tested with 36.
     */
    private byte[] stateCodesB = new byte[] { 33, 120, 121, 122, 123 };
    /**
     * Actions held by queueAction while an animation runs. processNextAction runs the oldest one
     * after each finishAction, one per call.
     */
    private Vector deferredActions = new Vector();
    /**
     * True during the animal care tour started by onActionSelected 10. tick then skips
     * updateTargetCell, and processNextAction resumes the tour instead of other queued work.
     */
    public static boolean busy = false;
    /**
     * Tile of the plot cell under focus, with x -1 for none. enterMap makes a new Point on a full
     * rebuild; taps, drags and updateTargetCell move it.
     */
    public static Point cursor;
    /**
     * Anchor for the host name drawn in paintOverlay, 26 px right of and 14 px above it before
     * scaling.
     */
    public static Point cursorOrigin;
    /**
     * Its x divided by 24, plus 2, gives the right column enterMap repeats to widen the map.
     */
    public static Point mapBounds;
    /**
     * Its x divided by 24 gives the left column enterMap repeats; also the origin for the random
     * placement of object 849.
     */
    public static Point mapStart;
    /**
     * Running action animation, -1 for none. 0 and 1 are the plain clear and water handled in
     * finishAction; item uses set it from the item's variant, with 7 shown as 3, and 4 aims at the
     * focused object. It indexes stateTable rows.
     */
    public static byte activeMode = -1;
    /**
     * Current animation frame, read from stateTable each tick while a mode runs.
     */
    public static byte animFrame;
    /**
     * Tile the running action works on. finishAction finds the plot by it and then clears it.
     */
    private Point targetCell;
    /**
     * Steps 0, 2, 4, 6, 8 and back to 0, so only those columns of stateTable are used.
     */
    private int animTick;
    private static int blockSize = 12;
    private static int blockWidth = 4;
    /**
     * Item id sent when the current mode was set, or -1 for a plain clear or water, which
     * finishAction applies locally.
     */
    public static int pendingItemId = -1;
    /**
     * Plot index under the key-driven cursor while choosing plots for a walk; -1 turns off key
     * moves and the plot marker.
     */
    private static int selectedIndex = -1;
    /**
     * Ticks since the current mode started; after 11 ticks finishAction ends it.
     */
    private int tickCounter;
    /**
     * Start of the 300-second reload interval checked in tick; also reset after a question is
     * answered.
     */
    private long lastActionTime;
    /**
     * Time of the last one-second growth step in tick.
     */
    private long lastSecondTime;
    /**
     * Ticks since the last status bubble; one random animal is checked every 251 ticks.
     */
    private static int idleTicks = 0;
    /**
     * True on a guest visit; enterMap then builds map 25 and gives the guest commands.
     */
    public static boolean guestMode = false;
    /**
     * Set by select case 20. Until then a guest cannot act: taps, updateTargetCell, the stall and
     * product collection all return early.
     */
    private static boolean guestAllowed = false;
    // animation frame per action mode, indexed by the animation tick
    private static final byte stateTable[][] = new byte[][] { { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1 },
            { 2, 2, 2, 2, 2, 3, 3, 3, 3, 3 }, { 4, 4, 4, 4, 4, 5, 5, 5, 5, 5 },
            { 6, 6, 6, 6, 6, 7, 7, 7, 7, 7 }, { 8, 8, 8, 8, 8, 9, 9, 9, 9, 9 } };
    /**
     * Centre command offered while facing a plot cell; its id 0 matches handleCommand's tap case.
     */
    private static MenuItem cellMenu;
    /**
     * Left command outside walks, tours and guest visits; id 7 matches handleCommand's main menu
     * case.
     */
    private static MenuItem defaultMenu;
    /**
     * Centre command while an object is focused (id 2, the animal item menu); updateTargetCell
     * removes it when the focus goes.
     */
    private static MenuItem animalMenu;
    /**
     * Centre command next to water (id 3, the fish food list).
     */
    private static MenuItem pondMenu;
    /**
     * Left command during the care tour; id 8 matches the handleCommand case that ends the tour.
     */
    private static MenuItem tourDoneMenu;
    /**
     * Right command during the care tour; id 9 matches the case that moves past the focused
     * animal.
     */
    private static MenuItem tourSkipMenu;
    /**
     * Stall on the farm: level 0 means not built yet, and effectType counts what is ready to
     * collect.
     */
    public static LevelMarker stall;
    /**
     * Items shown by handleCommand 1, filled by addHomeItems.
     */
    public Vector menuItems = new Vector();
    /**
     * Counts 0 to 7 and wraps; halved, it makes the cursor bob.
     */
    private int cursorFrame = 0;
    /**
     * Shown in the sell menu footer, set by loadData.
     */
    public static byte level;
    /**
     * Capacity shown as the second figure of the sell menu footer.
     */
    public static int maxCapacity;
    /**
     * Stored by enterMap; its value becomes eRows, the count of copies of the right split column.
     */
    public static byte expandCols;
    /**
     * Stored by enterMap; its value becomes eCols, the count of copies of the left split column.
     */
    public static byte expandRows;
    /**
     * Forces the next enterMap to take the new animal list and rebuild the map even on maps 24 and
     * 53; enterMap clears it. applyItem sets it for ids 50 to 100.
     */
    public static boolean reloadPending = false;
    /**
     * Position applied once at the end of enterMap, then reset to -1 with savedY.
     */
    public static int savedX = -1;
    public static int savedY = -1;
    /**
     * Seconds left before help can be asked again; tick counts it down to 0, and select case 2 and
     * the land panel check it for 0.
     */
    public static int pendingHelp;
    /**
     * A value above 0 adds the help tab to the land panel.
     */
    public static short landTile = 0;
    /**
     * Deducted once from stats[1] when a guest visit is entered, then set to 0 so later reloads do
     * not charge again.
     */
    public static int visitPrice = -1;
    public static String guestName = "";
    /**
     * Set by requestFarm. When false the next enterMap skips the map work entirely, then it is set
     * back to true.
     */
    private boolean rebuildMap = true;
    /**
     * Position in animals where the care tour looks for the next animal; reset to 0 when the tour
     * ends.
     */
    private int tourIndex = 0;
    public static int landLabelX;
    public static int landLabelY;

    /**
     * The first call runs the constructor, which loads images from the farm pack.
     */
    public static FarmScreen getInstance() {
        if (instance == null) {
            instance = new FarmScreen();
        }
        return instance;
    }

    public final void onEnter() {
        super.onEnter();
    }

    /**
     * Called on each entry; clears the guest flags every time but loads images only once.
     */
    public static void loadAssets() {
        guestMode = false;
        guestAllowed = false;
        // cutBox is set inside this method, so a second call skips all loading.
        if (cutBox != null) {
            return;
        }
        // Every load between openPack and closePack reads from the farm pack; the frame sizes are
        // scaled by Layout.scale.
        Assets.openPack(Strings.farmPack);
        buyLandIcon = Assets.loadImage("buyLand");
        cutBox = SpriteSheet.load("cut", 24 * Layout.scale, 24 * Layout.scale);
        vpBox = SpriteSheet.load("vp", 16 * Layout.scale, 16 * Layout.scale);
        sprites = new Image[2];
        sprites[0] = Assets.loadImage("w");
        sprites[1] = Assets.loadImage("g");
        wgBox = SpriteSheet.load("wg", 13 * Layout.scale, 9 * Layout.scale);
        mBox = SpriteSheet.load("m", 27 * Layout.scale, 17 * Layout.scale);
        tcBox = SpriteSheet.load("tc", 13 * Layout.scale, 13 * Layout.scale);
        focusIcon = Assets.loadImage("focus");
        Assets.closePack();
    }

    /**
     * Builds the four shared commands; their ids 0, 7, 2 and 3 match handleCommand's tap, main
     * menu, animal menu and fish food cases.
     */
    public final void initMenus() {
        cellMenu = new MenuItem(Strings.actionLabel, 0);
        defaultMenu = new MenuItem(Strings.menuLabel, 7);
        animalMenu = new MenuItem(null, 2);
        pondMenu = new MenuItem(null, 3);

        // Without a walk, tour or visit, the left soft key opens the main menu.
        leftCommand = defaultMenu;
    }

    /**
     * Creates both thrown-food lists first, because enterMap and throwFood use them. It loads the
     * coin icon and ib frames from its own pass over the farm pack, then lets loadAssets open the
     * pack again for the rest.
     */
    public FarmScreen() {
        pendingDrops[0] = new Vector();
        pendingDrops[1] = new Vector();
        initMenus();

        Assets.openPack(Strings.farmPack);
        coinIcon = Assets.loadImage("coin");
        ibBox = SpriteSheet.load("iB", 9 * Layout.scale, 13 * Layout.scale);
        Assets.closePack();
        addHomeItems();
        loadAssets();

        tourDoneMenu = new MenuItem(Strings.doneLabel, 8);
        tourSkipMenu = new MenuItem(Strings.skipLabel, 9);

        // These guest items pass this, and their ids 16, 18 and 20 match cases of select: next
        // visit, leave, and allowing the guest to act.
        guestSkipMenu = new MenuItem(Strings.skipLabel, 16, this);
        guestExitMenu = new MenuItem(Strings.exitLabel, 18, this);
        guestStealMenu = new MenuItem("Tr\u1ed9m", 20, this);
    }

    /**
     * Offers each warehouse food of variant 5 with type 4 or 101; choosing one runs a FeedAction
     * on its slot.
     */
    private void showFishFood() {
        Vector menu = new Vector();
        for (int i = 0; i < warehouse.size(); i++) {
            EntryFinder slot = (EntryFinder) warehouse.elementAt(i);
            SpriteEntry info = findItemDef(slot.id);
            if (info.variant == 5 && (info.type == 4 || info.type == 101)) {
                PaintItem item = new PaintItem(info.label, new FeedAction(this, slot), info);
                menu.addElement(item);
            }
        }
        showMenu(menu);
    }

    /**
     * Adds the city map's home button and a home item with id 20 to menuItems, which handleCommand
     * 1 shows; the constructor and handleCommand 4 call it.
     */
    private void addHomeItems() {
        menuItems.addElement(CityMapScreen.getInstance().homeButton);
        MenuItem homeItem = new MenuItem(Strings.homeLabel, 20);
        menuItems.addElement(homeItem);
    }

    /**
     * Lists each seed with a catalog entry as "label(amount)". The index passed is the slot's
     * position in inventory, so it stays right when a slot without an entry is skipped.
     */
    private void showInventoryMenu() {
        Vector menu = new Vector();

        for (int i = 0; i < inventory.size(); i++) {
            EntryFinder slot = (EntryFinder) inventory.elementAt(i);
            SeedInfo def = Catalog.seedById(slot.id);
            if (def == null)
                continue;

            SeedMenuItem item = new SeedMenuItem(slot.text + "(" + slot.amount + ")", i, slot);
            menu.addElement(item);
        }
        showMenu(menu);
    }

    public final void openHome() {
        GameCanvas.closeMenu();
        RequestSender.getInstance().openScreen(8);
    }

    /**
     * Acts on the plot cell under cursor: buys land on the cell after the last plot, harvests a
     * ripe plot, offers seeds for a cleared empty plot, and hands any other plot to handlePlotTap.
     */
    private void handleTouchAction() {
        // A guest acts only after select case 20 has set guestAllowed.
        if (guestMode && !guestAllowed)
            return;
        // Off every block findPlotIndex gives -1, so i is negative and both checks below fail:
        // nothing happens.
        int index = findPlotIndex(cursor.x, cursor.y);
        int i = index - plots.size();
        // the tile right after the last plot is the buy-land tile
        if (i == 0) {
            GameCanvas.closeMenu();
            FarmPacketSender.getInstance().buyLand(worldId);
            return;
        }
        if (index >= 0 && index < plots.size()) {
            FarmPlot plot = (FarmPlot) plots.elementAt(index);
            // Stage 5 is ripe, as refreshPlot and the growth step in tick set it.
            if (plot.stage == 5) {
                requestHarvest();
                return;
            } else if (plot.cropId == -1 && (plot.plotLevel == 1 && plot.tileCode == this.stateCodesA[1] || plot.plotLevel == 2 && plot.tileCode == this.stateCodesB[1])) {
                // Only an empty plot in its level's state 1, the state finishAction sets after
                // clearing, gets here.
                if (inventory.size() == 0) {
                    GameCanvas.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft h\u1ea1t gi\u1ed1ng, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
                    return;
                }
                // No menu while an animation runs.
                if (activeMode != -1)
                    return;
                Vector menu = new Vector();
                int cursorIndex = this.findPlotIndex(cursor.x, cursor.y);
                FarmPlot cursorPlot = (FarmPlot) plots.elementAt(cursorIndex);
                FarmPlot previous = null;
                if (cursorIndex > 0)
                    previous = (FarmPlot) plots.elementAt(cursorIndex - 1);
                // Each PlantMenuItem carries the seed's position in inventory, the index
                // onActionSelected 5 plants from.
                for (int j = 0; j < inventory.size(); j++) {
                    EntryFinder slot = (EntryFinder) inventory.elementAt(j);
                    SeedInfo def = Catalog.seedById(slot.id);
                    if (def == null)
                        continue;

                    PlantMenuItem item = new PlantMenuItem(slot.text + "(" + slot.amount + ")", j, slot);
                    menu.addElement(item);
                }
                // Upgrade is owner-only: plot 0 can go up from level 1, and a later plot only
                // while its level is below the plot before it. For levels 2, 2, 1, only plot 2 is
                // offered the upgrade.
                if (worldId == GameMidlet.player.playerId && (cursorPlot.plotLevel == 1 && cursorIndex == 0 || cursorIndex > 0 && cursorPlot.plotLevel < previous.plotLevel)) {
                    UpgradePlotItem item = new UpgradePlotItem(Strings.upgradeLabel);
                    menu.addElement(item);
                }
                showMenu(menu);
                return;
            } else {
                handlePlotTap(plot);
                return;
            }
        }
    }

    public static void showPopup(String text) {
        Vector menu = new Vector();
        menu.addElement(new MenuItem(Strings.firstChoiceLabel, 51));
        menu.addElement(new MenuItem(Strings.secondChoiceLabel, 52));
        menu.addElement(GameCanvas.backItem);
        GameCanvas.showMenu(text, menu);
    }

    /**
     * Runs the action at once when idle; during an animation it waits in deferredActions until
     * finishAction calls processNextAction.
     */
    private void queueAction(Action action) {
        if (activeMode != -1) {
            deferredActions.addElement(action);
        } else {
            action.execute();
        }
    }

    /**
     * Queues a MedicineAction for the first warehouse medicine (type 0) of the given variant, or
     * shows a message when none is in stock. Callers pass 7 for bugs and 3 for weeds. The result
     * tells the care walk whether something was queued.
     */
    private boolean tryUseItem(int plotIndex, int variant) {
        boolean found = false;
        for (int i = 0; i < warehouse.size(); i++) {
            EntryFinder slot = (EntryFinder) warehouse.elementAt(i);
            SpriteEntry def = findItemDef(slot.id);
            if (def.type == 0 && def.variant == variant) {
                queueAction(new MedicineAction(this, def, plotIndex));
                found = true;
                break;
            }
        }
        if (!found) {
            GameCanvas.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft thu\u1ed1c, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
        }
        return found;
    }

    /**
     * Works through one plot tap in order: water, clear or offer to upgrade, medicines, then the
     * plot menu. Any step may start an animation through queueAction.
     */
    private void handlePlotTap(FarmPlot plot) {
        int index = this.findPlotIndex(cursor.x, cursor.y);
        FarmPlot cursorPlot = (FarmPlot) FarmScreen.plots.elementAt(index);
        FarmPlot previous = null;
        if (index > 0) {
            previous = (FarmPlot) FarmScreen.plots.elementAt(index - 1);
        }
        UpgradeMenuItem upgradeItem = null;
        // Same upgrade rule as in handleTouchAction.
        if (worldId == GameMidlet.player.playerId && (cursorPlot.plotLevel == 1 && index == 0 || index > 0
                && cursorPlot.plotLevel < previous.plotLevel)) {
            upgradeItem = new UpgradeMenuItem("N\u00e2ng c\u1ea5p");
        }

        // A growing crop on a needs-water tile (36 or 122) is watered first.
        if (plot.cropId != -1 && plot.stage < 6 && (plot.tileCode == 36 || plot.tileCode == 122)) {
            queueAction(new WaterAction(this));
        }
        // Empty or dead plots are cleared. When an upgrade is also possible the player chooses
        // between the two, and the rest of the method is skipped.
        if (plot.cropId == -1 || plot.stage >= 6) {
            ClearPlotAction clearAction = new ClearPlotAction(this, plot);
            if (upgradeItem != null) {
                Vector menu = new Vector();
                menu.addElement(new MenuItem(Strings.clearLabel, clearAction));
                menu.addElement(upgradeItem);
                showMenu(menu);
                return;
            }
            queueAction(clearAction);
        }
        // Live crops get medicine for bugs and weeds; with the water already queued, these wait in
        // deferredActions.
        if (plot.cropId != -1 && plot.stage < 6 && index < FarmScreen.plots.size()) {
            if (warehouse.size() > 0) {
                if (plot.hasBugs) {
                    tryUseItem(index, 7);
                }
                if (plot.hasWeeds) {
                    tryUseItem(index, 3);
                }
            }
        }

        // When a queued action has started an animation, the plot menu is not shown.
        if (activeMode != -1) {
            return;
        }
        Vector menu = new Vector();
        PlotInfoItem infoItem = new PlotInfoItem(Strings.plotLabel);
        menu.addElement(infoItem);
        if (worldId == GameMidlet.player.playerId) {
            MenuItem item = new MenuItem(Strings.clearLabel, new ClearPlotAction(this, plot));
            menu.addElement(item);
        }
        if (upgradeItem != null) {
            menu.addElement(upgradeItem);
        }
        // Each medicine item carries its warehouse index, the index onActionSelected 6 reads.
        for (int i = 0; i < warehouse.size(); i++) {
            EntryFinder slot = (EntryFinder) warehouse.elementAt(i);
            SpriteEntry def = findItemDef(slot.id);
            if (def.type == 0) {
                String label = def.label + "(" + slot.amount + ")";
                PaintItem item = new PaintItem(label, i, def);
                menu.addElement(item);
            }
        }
        showMenu(menu);
    }

    /**
     * Item size is one map tile scaled by Layout.scale, one third larger on large screens: a 48 px
     * item becomes 64.
     */
    private static void showMenu(Vector menu) {
        int itemSize = GameMap.tileSize * Layout.scale;
        if (GameCanvas.largeScreen) {
            itemSize += itemSize / 3;
        }
        GameCanvas.menu.show(menu, GameCanvas.menuAnchor, itemSize,
                itemSize);
    }

    /**
     * Handles menu and confirm ids whose items were built with this screen as target. The pairs
     * 3/4, 5/6, 9/10 and 13/14 send the same request with a different second argument.
     */
    public final void select(int id) {
        PacketWriter msg = null;
        String str = null;
        switch (id) {
            // Asks first; the confirm carries id 1, which comes back here and sends the help
            // request.
            case 0:
                str = Strings.helpConfirmText;
                GameCanvas.showConfirm(str, 1, this);
                return;
            case 15:
                Owner.getInstance().showFriends(true);
                break;
            case 16:
                FarmPacketSender.getInstance().visitNext(0);
                break;
            case 17:
                FarmPacketSender.getInstance().requestStealStatus();
                break;
            case 18:
                getInstance().exitGuestMode();
                break;
            case 1:
                FarmPacketSender.getInstance().sendHelp((short) -1);
                DialogManager.getInstance().close();
                break;
            // With the help wait over (pendingHelp 0) it sends message 92; otherwise it sends the
            // speed-up request.
            case 2:
                DialogManager.getInstance().close();
                if (pendingHelp == 0) {
                    msg = FarmPacketSender.getInstance();
                    msg.startMessage((byte) 92);
                    msg.send();
                } else {
                    FarmPacketSender.getInstance().speedUpHelp(0);
                }
                break;
            case 3:
                FarmPacketSender.getInstance().payForLand(1, 0);
                break;
            case 4:
                FarmPacketSender.getInstance().payForLand(1, 1);
                break;
            case 5:
                FarmPacketSender.getInstance().chooseUpgrade(1, 0);
                break;
            case 6:
                FarmPacketSender.getInstance().chooseUpgrade(1, 1);
                break;
            case 7:
                FarmPacketSender.getInstance().buildStall(1);
                break;
            case 8:
                FarmPacketSender.getInstance().upgradeStall(1);
                break;
            case 9:
                FarmPacketSender.getInstance().upgradePlot(1, 1);
                break;
            case 10:
                FarmPacketSender.getInstance().upgradePlot(1, 2);
                break;
            // Asks first through WarehouseUpgradeConfirm instead of sending at once.
            case 12:
                str = "B\u1ea1n c\u00f3 mu\u1ed1n n\u00e2ng c\u1ea5p kho h\u00e0ng khong ?";
                GameCanvas.showConfirm(str, new WarehouseUpgradeConfirm());
                return;
            case 13:
                FarmPacketSender.getInstance().upgradeWarehouse(1, 1);
                break;
            case 14:
                FarmPacketSender.getInstance().upgradeWarehouse(1, 2);
                break;
            case 11:
                FarmPacketSender.getInstance().speedUpHelp(1);
                break;
            case 19:
                msg = FarmPacketSender.getInstance();
                msg.startMessage((byte) 98);
                msg.send();
                break;
            case 21:
                showFriendSubmenu();
                break;
            // Sent by the guest steal command: from now on the guest may act, and the soft keys
            // are cleared.
            case 20:
                guestAllowed = true;
                this.centerCommand = null;
                leftCommand = null;
                break;
        }
    }

    /**
     * Handles the ids of the farm's menu items and commands, with index as the position the chosen
     * item carries.
     */
    public final void onActionSelected(int action, int index) {
        switch (action) {
            case 1:
                this.setActiveMode((byte) 1, pendingItemId);
                return;
            // Needs a focused object; without one it does nothing.
            case 2:
                if (GameMap.focusTarget != null) {
                    GameCanvas.refresh();
                    FarmPacketSender.getInstance().sellAnimal(worldId, ((FarmObject) GameMap.focusTarget).id);
                    return;
                }
                break;
            // The loop only picks the warehouse slot at index. Food for category-1 animals goes to
            // drop list 0, all other food to list 1.
            case 3:
                if (GameMap.focusTarget != null) {
                    ObjectTemplate def = Catalog.templateById(findAnimal(((FarmObject) GameMap.focusTarget).id).templateId);
                    for (int i = 0; i < FarmScreen.warehouse.size(); i++) {
                        if (index == i) {
                            EntryFinder slot = (EntryFinder) FarmScreen.warehouse
                                    .elementAt(i);
                            this.throwFood(slot, (def.category == 1 ? 0 : 1));
                        }
                    }
                    return;
                }
                break;
            case 4:
                if (GameMap.focusTarget != null) {
                    for (int i = 0; i < FarmScreen.warehouse.size(); i++) {
                        if (index == i) {
                            EntryFinder slot = (EntryFinder) FarmScreen.warehouse
                                    .elementAt(i);
                            SpriteEntry def = findItemDef(slot.id);
                            useItemOnAnimal(def, slot.id,
                                    (FarmObject) GameMap.focusTarget);
                        }
                    }
                    return;
                }
                break;
            // index is the seed's inventory position. The buy tile and cells off every block give
            // no plot, and nothing is sent.
            case 5:
                for (int i = 0; i < FarmScreen.inventory.size(); i++) {
                    if (i == index) {
                        int plotIndex = this
                                .findPlotIndex(cursor.x, cursor.y);
                        if (plotIndex >= plots.size()) {
                            return;
                        }
                        requestPlantItem(i, plotIndex);
                    }
                }
                return;
            // Variant 7 items play the mode-3 animation. The item id becomes pendingItemId, so
            // finishAction applies no local plot change.
            case 6:
                for (int i = 0; i < FarmScreen.warehouse.size(); i++) {
                    if (i == index) {
                        EntryFinder slot = (EntryFinder) FarmScreen.warehouse
                                .elementAt(i);
                        if (slot.amount > 0) {
                            int plotIndex = this
                                    .findPlotIndex(cursor.x, cursor.y);
                            if (plotIndex < FarmScreen.plots.size()
                                    && FarmScreen.warehouse.size() != 0) {
                                SpriteEntry def = findItemDef(slot.id);
                                byte mode = def.variant;
                                if (mode == 7) {
                                    mode = 3;
                                }
                                setActiveMode(mode, def.id);
                                FarmPacketSender.getInstance().useItem(worldId, plotIndex,
                                        def.id);
                            }
                        } else {
                            GameCanvas
                                    .showMessage(Strings.outOfStockText
                                            + slot.text);
                        }
                    }
                }
                return;
            // Starts the sowing walk with this seed: plots are then chosen with keys or taps and
            // visited in turn.
            case 7:
                // the seed is kept by its id: its place in the stock moves when a stack runs out
                NextPlotAction.seedId = ((EntryFinder) inventory.elementAt(index)).id;
                enterSelectMode(index);
                return;
            case 8:
                showInventoryMenu();
                return;
            // Starts the crop care walk; the 0 passed only makes pendingIndex non -1, which keeps
            // the walk running.
            case 9:
                careWalk = true;
                enterSelectMode(0);
                return;
            // Each of the four branches focuses the animal, locks the camera on it and sets the
            // tour's commands, checked in the order shown.
            case 10:
                busy = true;
                // focus the next animal that needs care
                for (int i = tourIndex; i < animals.size(); i++) {
                    FarmObject animal = (FarmObject) animals.elementAt(i);
                    boolean focused;
                    if (animal.sickFlags[1]) {
                        GameMap.focusTarget = animal;
                        Camera.getInstance().moveTo(animal.x * Layout.scale,
                                animal.y * Layout.scale);
                        Camera.locked = true;
                        this.centerCommand = new MenuItem("Tr\u1ecb b\u1ec7nh", new TreatAction(this, animal));
                        this.leftCommand = tourDoneMenu;
                        this.rightCommand = tourSkipMenu;
                        focused = true;
                    } else if (animal.sickFlags[0]) {
                        GameMap.focusTarget = animal;
                        Camera.getInstance().moveTo(animal.x * Layout.scale,
                                animal.y * Layout.scale);
                        Camera.locked = true;
                        this.centerCommand = new MenuItem("Tr\u1ecb b\u1ec7nh", new CureAction(this, animal));
                        this.leftCommand = tourDoneMenu;
                        this.rightCommand = tourSkipMenu;
                        focused = true;
                    } else if (animal.hungry && !(animal instanceof ChaserSprite) && !(animal instanceof FollowerSprite)) {
                        GameMap.focusTarget = animal;
                        Camera.getInstance().moveTo(animal.x * Layout.scale,
                                animal.y * Layout.scale);
                        Camera.locked = true;
                        this.centerCommand = new MenuItem("Cho \u0103n", new FeedAnimalAction(this, animal));
                        this.leftCommand = tourDoneMenu;
                        this.rightCommand = tourSkipMenu;
                        focused = true;
                    } else if (animal.health < 50) {
                        GameMap.focusTarget = animal;
                        Camera.getInstance().moveTo(animal.x * Layout.scale,
                                animal.y * Layout.scale);
                        Camera.locked = true;
                        this.centerCommand = new MenuItem("Thu\u1ed1c b\u1ed5", new TonicAction(this, animal));
                        this.leftCommand = tourDoneMenu;
                        this.rightCommand = tourSkipMenu;
                        focused = true;
                    } else {
                        focused = false;
                    }
                    // tourIndex stays on the focused animal, so it only moves forward through the
                    // skip path (handleCommand 9) or after a healthy one.
                    if (focused) {
                        return;
                    }
                    tourIndex++;
                }
                // No animal from tourIndex on needs care: the tour ends as if "done" was chosen.
                handleCommand(8, -1);
                GameCanvas.showMessage("Kh\u00f4ng c\u00f3 v\u1eadt nu\u00f4i n\u00e0o b\u1ecb b\u1ec7nh");
                return;
            // The plot upgrade with first argument 0, unlike select's 9 and 10, which send 1.
            case 11:
                FarmPacketSender.getInstance().upgradePlot(0, 0);
                return;
            case 12:
                FarmPacketSender.getInstance().collectStall();
                return;
            case 13:
                if (stall.level > 0) {
                    FarmPacketSender.getInstance().upgradeStall(0);
                    return;
                }
                FarmPacketSender.getInstance().buildStall(0);
                return;
            case 14:
                PacketWriter msg = FarmPacketSender.getInstance();
                msg.startMessage((byte) 87);
                msg.send();
                return;
            case 20:
                openHome();
                break;
        }
    }

    /**
     * Starts choosing plots: the key cursor starts at plot 0, the left command (id 5) ends the
     * walk, and the camera stays put. pendingIndex holds the seed's inventory index, and any value
     * other than -1 marks the walk for tick, update and runNextQueued.
     */
    private void enterSelectMode(int index) {
        selectedIndex = 0;
        leftCommand = new MenuItem(Strings.doneLabel, 5);
        this.rightCommand = null;
        Camera.locked = true;
        this.centerCommand = null;
        selectMode = true;
        pendingIndex = index;
    }

    /**
     * Goes through queueAction, so it waits when an animation runs.
     */
    private void useItemOnAnimal(SpriteEntry info, short itemId, FarmObject animal) {
        queueAction(new AnimalItemAction(this, info, itemId, animal));
    }

    /**
     * Spawns the thrown food as effects starting 40 px above the player, each with a random upward
     * and sideways speed and a random floorY.
     */
    protected final void throwFood(EntryFinder itemSlot, int dropList) {
        // Throws toward the facing side: +1 when facing is 0, -1 otherwise. dropList picks
        // the pendingDrops list.
        final int direction = GameMidlet.player.facing == 0 ? 1 : -1;
        int inFlight = pendingDrops[dropList].size();
        // For example, with 5 in stock and 3 still flying, up to 2 more are thrown; with 3 and 3
        // the message shows.
        if (itemSlot.amount - inFlight <= 0) {
            GameCanvas.showMessage(Strings.noItemsText);
            return;
        }
        // throw at most three items at a time
        for (int i = 0; i < 3 && i < itemSlot.amount - inFlight; i++) {
            GridCell drop = new GridCell(GameMidlet.player.x, GameMidlet.player.y - 40);
            SpriteEntry def = findItemDef(itemSlot.id);
            drop.itemId = itemSlot.id;
            drop.width = 2;
            drop.height = 2;
            drop.velocityY = -(4 + MathUtil.random(3));
            drop.velocityX = direction * (2 + MathUtil.random(3));
            drop.floorY = GameMidlet.player.y - 20 + MathUtil.random(4) * 5;
            // Type-4 food thrown while the tile 23 px below the player has code 14 gets a
            // different floorY and sideways speed.
            if (def.type == 4) {
                int tile = GameMap.tileIndexAt(GameMidlet.player.x, GameMidlet.player.y + 23);
                if (GameMap.tiles[tile] == 14) {
                    drop.floorY = 50 + MathUtil.random(50);
                    drop.velocityX = direction * MathUtil.random(3);
                }
            }
            // The same drop goes into pendingDrops and into GameMap.effects.
            drop.motion = new DropMotion(drop);
            pendingDrops[dropList].addElement(drop);
            GameMap.effects.addElement(drop);
        }
    }

    /**
     * Shows the change in a value as floating text, with "+" on gains: old 10, new 14 gives "+4".
     * A negative difference already carries its minus sign.
     */
    public static void showValueChange(int oldValue, int newValue, FarmPlot plot, FarmObject target) {
        if (GameMap.mapId == 25) {
            return;
        }
        if (oldValue == newValue)
            return;
        String prefix = "";
        if (newValue - oldValue > 0) {
            prefix += "+";
        }
        int x, y;

        // Over a plot the text starts at its tile centre, half a tile above the tile; otherwise 30
        // px above the target object.
        if (plot != null) {
            x = plot.tileX * GameMap.tileSize + GameMap.tileSize / 2;
            y = plot.tileY * GameMap.tileSize - GameMap.tileSize / 2;
        } else {
            x = target.x;
            y = target.y - 30;
        }
        GameCanvas.showFloatingText(prefix + (newValue - oldValue), x,
                y, 0, -1);
    }

    /**
     * The harvest request names the plot under cursor, not the plot passed around by callers.
     */
    private void requestHarvest() {
        int index = this.findPlotIndex(cursor.x, cursor.y);
        FarmPacketSender.getInstance().harvest(worldId, index);
    }

    /**
     * Advances the tutorial first, then sends the seed id of the given inventory slot for the
     * plot.
     */
    private static void requestPlantItem(int inventoryIndex, int plotIndex) {
        if (GameCanvas.tutorialActive) {
            TutorialScreen.startNext();
        }
        EntryFinder slot = (EntryFinder) FarmScreen.inventory
                .elementAt(inventoryIndex);
        FarmPacketSender.getInstance().setCrop(worldId, plotIndex,
                slot.id);
    }

    /**
     * Maps a tile to a plot index by scanning every cell of every block. Cell i of a block lies i
     * / 4 columns right and i % 4 rows down of its origin. With block 1 at origin (10, 5), tile
     * (12, 7) is cell 2 * 4 + 2 = 10, so index 12 + 10 = 22. Cells past the last plot give indexes
     * at or beyond plots.size(); tiles off every block give -1.
     */
    private int findPlotIndex(int tileX, int tileY) {
        for (int block = 0; block < this.plotOrigins.length; block++) {
            for (int i = 0; i < blockSize; i++) {
                int tx = this.plotOrigins[block].x + i / blockWidth;
                int ty = this.plotOrigins[block].y + i % blockWidth;
                if (tileX == tx && tileY == ty) {
                    return block * blockSize + i;
                }
            }
        }
        return -1;
    }

    /**
     * The -1 values stop any walk in progress. The player is then sent to the target cell: its
     * vertical centre, its left edge, or one tile further right when in MovingSprite.faceLeft.
     */
    private void setActiveMode(byte mode, int itemId) {
        pendingItemId = itemId;
        activeMode = mode;
        GameMidlet.player.moveState = -1;
        GameMidlet.player.pathIndex = -1;
        GameMidlet.player.pathStep = -1;
        // Mode 4 aims at the focused object's tile instead of the cursor.
        if (activeMode == 4) {
            targetCell = new Point(GameMap.focusTarget.x / GameMap.tileSize,
                    GameMap.focusTarget.y / GameMap.tileSize);
        } else {
            targetCell = new Point(cursor.x, cursor.y);
        }
        // With a 24 px tile and cell (5, 3), destY is 84 and destX 120, or 144 when facing left.
        GameMidlet.player.destY = targetCell.y * GameMap.tileSize + GameMap.tileSize / 2;
        GameMidlet.player.destX = targetCell.x * GameMap.tileSize;
        if (GameMidlet.player.facing == MovingSprite.faceLeft) {
            GameMidlet.player.destX += GameMap.tileSize;
        }
    }

    /**
     * Places plots in block cells: each plot's tile, pixel position (tile centre in x, 18 px down
     * in y) and tile code are set, and its sprite is added. The first free cell gets the buy-land
     * sprite. After that, a free cell whose tile already holds stateCodesA[0] ends the layout, and
     * a block's origin cell gets tile 4.
     */
    private void layoutPlots() {
        for (int block = 0; block < this.plotOrigins.length; block++) {
            for (int i = 0; i < blockSize; i++) {
                int gx = this.plotOrigins[block].x + i / blockWidth;
                int gy = this.plotOrigins[block].y + i % blockWidth;
                if (block * blockSize + i < plots.size()) {
                    GameMap.clearCell(gx, gy);
                    FarmPlot plot = (FarmPlot) plots.elementAt(block
                            * blockSize + i);
                    plot.tileX = gx;
                    plot.tileY = gy;
                    plot.x = gx * GameMap.tileSize + GameMap.tileSize
                            / 2;
                    plot.y = gy * GameMap.tileSize + 18;
                    refreshPlot(block * blockSize + i);
                    GameMap.sprites.addElement(plot);
                } else {
                    // Kind -3 marks the buy-land sprite; enterMap removes it by that kind before
                    // laying out again.
                    if (block * blockSize + i == plots.size()) {
                        MapSprite buyTile = new MapSprite(-3,
                                gx * GameMap.tileSize + 20,
                                gy * GameMap.tileSize + 20,
                                buyLandIcon.getWidth());
                        GameMap.sprites.addElement(buyTile);
                        GameMap.clearCell(gx, gy);
                        GameMap.sortSprites(GameMap.sprites);
                    }
                    // Both exits sort the sprite list, so drawing order stays right however the
                    // loop ends.
                    if (GameMap.tiles[gy
                            * GameMap.mapWidth + gx] == stateCodesA[0]) {
                        GameMap.sortSprites(GameMap.sprites);
                        return;
                    }
                    if (gx == this.plotOrigins[block].x && gy == this.plotOrigins[block].y) {
                        GameMap.tiles[gy
                                * GameMap.mapWidth + gx] = 4;
                    }
                }
            }
        }
        GameMap.sortSprites(GameMap.sprites);
    }

    /**
     * Per-frame timers: the animation step, the five-minute reload, action start and pace, animal
     * status bubbles, and the one-second growth step.
     */
    public final void tick() {
        this.animTick += 2;
        // animTick takes 0, 2, 4, 6, 8, so for mode 1 the frames run 2, 2, 2, 3, 3.
        if (this.animTick >= 10) {
            this.animTick = 0;
        }
        if (activeMode != -1) {
            FarmScreen.animFrame = stateTable[activeMode][this.animTick];
            tickCounter++;
            // finishAction runs on the 11th tick after the mode started.
            if (tickCounter > 10) {
                this.tickCounter = 0;
                finishAction();
            }
        }
        // reload the farm every five minutes
        if (GameMap.mapId == 24 || GameMap.mapId == 53) {
            // System time is in milliseconds; more than 300 whole seconds since lastActionTime
            // triggers a rebuilding reload.
            if ((System.currentTimeMillis() - lastActionTime) / 1000L > 300L) {
                lastActionTime = System.currentTimeMillis();
                requestFarm(worldId, true);
            }
        }
        GameCanvas.mapView.updateBefore();
        // The cell ahead is tracked only outside the care tour, drags and walks, and for a guest
        // only once allowed.
        if (!busy) {
            if (!dragging && pendingIndex == -1) {
                if (!guestMode || guestAllowed) {
                    updateTargetCell();
                }
            }
        }
        {
            // Starts an action once: actionTimer -1 means it has not begun and actionState 0 means
            // the player has stopped.
            if (activeMode != -1 && actionTimer == -1L
                    && GameMidlet.player.actionState == 0) {
                // actionTimer counts tenths of a second.
                actionTimer = System.currentTimeMillis() / 100L;
                int plotIndex = -1;
                if (this.targetCell != null) {
                    plotIndex = this.findPlotIndex(this.targetCell.x, this.targetCell.y);
                }
                // Mode 4 acts on an object, not a plot, so plotIndex is forced to a valid value.
                if (activeMode == 4) {
                    plotIndex = 0;
                }
                // The player turns toward the target tile, and homeDirection keeps that facing.
                if (this.targetCell.x * GameMap.tileSize < GameMidlet.player.x) {
                    GameMidlet.player.facing = MovingSprite.faceLeft;
                } else {
                    GameMidlet.player.facing = 0;
                }
                GameMidlet.player.homeDirection = GameMidlet.player.facing;
                if (focusedAnimal != null) {
                    focusedAnimal.selected = false;
                    focusedAnimal = null;
                }
                // With no plot at the target the action ends at once, without an effect sprite.
                if (plotIndex == -1) {
                    finishAction();
                } else {
                    // Kind -2 marks the effect sprite; finishAction removes all of that kind.
                    Positioned animFx = new MapSprite(-2, GameMidlet.player.x,
                            GameMidlet.player.y - 5, cutBox.frameWidth);
                    GameMap.sprites.addElement(animFx);
                    int offset = 0;
                    // Mode 0 puts the effect 5 px further out and 3 px higher. The sprite sits 10
                    // px, or 15 px in mode 0, ahead of the player.
                    if (activeMode == 0) {
                        offset = 5;
                        animFx.y = GameMidlet.player.y - 8;
                    }
                    if (GameMidlet.player.facing == 0) {
                        animFx.x = GameMidlet.player.x + 10 + offset;
                    } else {
                        animFx.x = GameMidlet.player.x - 10 - offset;
                    }
                }
            }
            // In modes 0 to 2, actionState flips between 0 and 6 whenever more than two tenths
            // have passed, so roughly every 0.3 s.
            if (actionTimer != -1L
                    && (activeMode == 1 || activeMode == 0 || activeMode == 2)
                    && System.currentTimeMillis() / 100L - actionTimer > 2L) {
                actionTimer = System.currentTimeMillis() / 100L;
                if (GameMidlet.player.actionState == 6) {
                    GameMidlet.player
                            .setActionState((byte) 0);
                } else {
                    GameMidlet.player
                            .setActionState((byte) 6);
                }
            }
            if (GameMap.mapId == 24 || GameMap.mapId == 53) {
                if (animals.size() > 0) {
                    idleTicks++;
                    // On maps 24 and 53, every 251 ticks one random animal's problems are joined
                    // with ", " into a bubble 45 px above it; a healthy animal gets none.
                    if (idleTicks > 250) {
                        idleTicks = 0;
                        int randIndex = MathUtil
                                .random(animals.size());
                        FarmObject crop = (FarmObject) animals
                                .elementAt(randIndex);
                        String report = "";
                        if (crop.sickFlags[0]) {
                            report += Strings.ailmentOneText;
                        }
                        if (crop.sickFlags[1]) {
                            if (!report.equals("")) {
                                report += ", ";
                            }
                            report += Strings.ailmentTwoText;
                        }
                        if (crop.hungry) {
                            if (!report.equals("")) {
                                report += ", ";
                            }
                            report += Strings.hungryText;
                        }
                        if (crop.health < 20) {
                            if (!report.equals("")) {
                                report += ", ";
                            }
                            report += Strings.weakText;
                        }
                        if (!report.equals("")) {
                            crop.bubble = new Bubble(25, report, (byte) 0);
                            crop.bubble.setPosition(crop.x, crop.y - 45);
                        }
                    }
                }

            }

        }
        // Compares whole seconds, so this step runs at most once per second of the clock.
        if (System.currentTimeMillis() / 1000L
                - lastSecondTime / 1000L >= 1L) {
            if (pendingHelp > 0)
                pendingHelp--;
            lastSecondTime = System.currentTimeMillis();
            for (int j = 0; j < plots.size(); j++) {
                FarmPlot plot = (FarmPlot) plots.elementAt(j);
                // Empty, ripe (5) and dead (6) plots do not grow.
                if (plot.cropId == -1 || plot.stage >= 5) {
                    continue;
                }
                // Counts growth only for living, unripe animals. For example, growHours 2 reaches
                // stage 5 (ripe) after 7200 counted seconds.
                plot.growSeconds += 1L;
                // Local growth only marks ripeness; growHours comes from the seed catalog.
                if (Catalog.seedById(plot.cropId).growHours * 60 * 60
                        - plot.growSeconds <= 0L) {
                    plot.stage = 5;
                }
            }
        }
    }

    /**
     * Ends the running action: removes the effect sprites, finds the plot at targetCell, applies a
     * plain clear or water there, resets the mode and player state, then starts the next step.
     */
    private void finishAction() {
        for (int i = 0; i < GameMap.sprites.size(); i++) {
            MapSprite sprite = (MapSprite) GameMap.sprites.elementAt(i);
            if (sprite.kind == -2) {
                GameMap.sprites.removeElementAt(i);
                if (i > 0)
                    i--;
            }
        }
        // The next action start in tick needs actionTimer back at -1.
        actionTimer = -1L;
        int index = -1;
        if (this.targetCell != null) {
            int cx = this.targetCell.x;
            int cy = this.targetCell.y;
            // The plot is found by its stored tile, not through findPlotIndex.
            for (int j = plots.size(), k = 0; k < j; k++) {
                FarmPlot plot = (FarmPlot) plots.elementAt(k);
                if (plot.tileX == cx && plot.tileY == cy) {
                    index = k;
                    break;
                }
            }
        }
        // No plot at the target: only the mode and player state are reset before moving on.
        if (index == -1) {
            activeMode = -1;
            GameMidlet.player.actionState = 0;
            GameMidlet.player.moveState = 0;
            processNextAction();
            return;
        }
        // pendingItemId -1 marks a plain cut or water with no item. An item's use was already sent
        // to the server when the mode was set.
        if (pendingItemId == -1) {
            FarmPlot record = (FarmPlot) plots.elementAt(index);
            switch (activeMode) {
                // Clearing sets state 1 and stage 0 and empties the crop; the server is told only
                // when a crop was there.
                case 0:
                    setPlotState(record, 1);
                    record.stage = 0;
                    GameMap.tiles[record.tileY
                            * GameMap.mapWidth + record.tileX] = record.tileCode;
                    if (record.cropId != -1) {
                        FarmPacketSender.getInstance().setCrop(worldId, index, -1);
                    }
                    record.cropId = -1;
                    if (GameCanvas.tutorialActive) {
                        TutorialScreen.startNext();
                    }
                    break;
                // Watering sets state 4 and sends item id 100 for the plot.
                case 1:
                    setPlotState(record, 4);
                    record.needsWater = false;
                    GameMap.tiles[record.tileY
                            * GameMap.mapWidth + record.tileX] = record.tileCode;
                    FarmPacketSender.getInstance().useItem(worldId, index, 100);
                    break;
            }
        }
        // pendingItemId, targetCell and activeMode are reset together, so queueAction runs the
        // next action at once.
        pendingItemId = -1;
        targetCell = null;
        activeMode = -1;
        GameMidlet.player.moveState = 0;
        GameMidlet.player.actionState = 0;
        processNextAction();
    }

    /**
     * Picks one next step: resume the care tour, else the oldest deferred action, else the next
     * plot of a care walk.
     */
    private void processNextAction() {
        if (busy) {
            onActionSelected(10, -1);
            return;
        }
        if (deferredActions.size() > 0) {
            // The action runs before it is taken off the list.
            Action deferred = (Action) deferredActions.elementAt(0);
            deferred.execute();
            deferredActions.removeElement(deferred);
            return;
        }
        // Sowing walks move on through their queued NextPlotAction instead.
        if (careWalk) {
            runNextQueued();
        }
    }

    /**
     * Sets the centre command and cursor from the tile 23 px ahead of the player: a plot cell, a
     * marked object cell, water, or a focused object.
     */
    private void updateTargetCell() {
        // Map 25 gets no cell commands.
        if (GameMap.mapId == 25)
            return;
        int cx;
        if (GameMidlet.player.facing == MovingSprite.faceLeft) {
            cx = GameMidlet.player.x - 23;
        } else {
            cx = GameMidlet.player.x + 23;
        }
        int tx = cx / GameMap.tileSize;
        int ty = (GameMidlet.player.y) / GameMap.tileSize;
        short tile = GameMap.objectLayer[ty
                * GameMap.mapWidth + tx];
        int index = this.findPlotIndex(tx, ty);
        // Object code 51 marks plot cells. The check accepts plots and the buy-land cell right
        // after the last plot.
        if (tile == 51 && index <= FarmScreen.plots.size()) {
            cursor.x = tx;
            cursor.y = ty;
            // During a plain clear or water the centre command is removed.
            if (activeMode != 0 && activeMode != 1) {
                this.centerCommand = cellMenu;
                return;
            }
            this.centerCommand = null;
            return;
        }
        // Each of these marker cells gets a FacedCellAction holding the tile code and column.
        if (tile == 87 || tile == 86 || tile == GameMap.MARK_STALL || tile == GameMap.MARK_LAND
                || tile == GameMap.MARK_FEEDER || tile == GameMap.MARK_TROUGH) { // a product slot, the stall, the land, the feeders
            this.centerCommand = new MenuItem(Strings.choose, new FacedCellAction(this, tile, tx));
            return;
        }
        // Only commands this method sets are removed, so tour and guest commands are left in
        // place.
        if (this.centerCommand == cellMenu || this.centerCommand == pondMenu
                || this.centerCommand != null && this.centerCommand.action instanceof FacedCellAction) {
            this.centerCommand = null;
        }
        // Off a plot cell the cursor is cleared.
        cursor.x = -1;
        cursor.y = -1;
        if (GameMap.focusTarget == null) {
            boolean byWater;
            int rightTile = GameMap.tileIndexAt(GameMidlet.player.x + 12,
                    GameMidlet.player.y);
            int belowTile = GameMap.tileIndexAt(GameMidlet.player.x,
                    GameMidlet.player.y + 12);
            // A tile code 100 to the right while facing right, or a code 14 below, offers
            // pondMenu. No other command is set this frame.
            if (GameMap.tiles[rightTile] == 100
                    && GameMidlet.player.facing == 0
                    || GameMap.tiles[belowTile] == 14) {
                this.centerCommand = pondMenu;
                byWater = true;
            } else {
                this.centerCommand = null;
                byWater = false;
            }
            if (byWater) {
                return;
            }
        }
        // A selected object with no other centre command shows animalMenu and gets the map's
        // default right command. Both are cleared again once nothing is selected.
        if (GameMap.focusTarget != null && this.centerCommand == null) {
            if (this.rightCommand == null) {
                this.rightCommand = GameMap.defaultCommand;
            }
            this.centerCommand = animalMenu;
        }
        if (GameMap.focusTarget == null && this.centerCommand == animalMenu) {
            this.centerCommand = null;
            this.rightCommand = null;
        }
    }

    /**
     * True while plots are being chosen for a walk; a tap then queues plots instead of running the
     * centre command.
     */
    private boolean selectMode = false;
    /**
     * True for the crop care walk, false for the sowing walk. It decides which plots may be queued
     * and what happens on arrival.
     */
    private boolean careWalk = false;
    /**
     * Seed inventory index for a sowing walk, 0 for a care walk, -1 when no walk runs.
     */
    public static int pendingIndex = -1;
    /**
     * Cleared and unselected when an action starts.
     */
    FarmObject focusedAnimal;
    /**
     * Tenths of a second at the last action step, -1 before an action starts.
     */
    private long actionTimer = -1L;
    /**
     * True while the pointer is held over a plot cell; tick then skips updateTargetCell.
     */
    public static boolean dragging = false;
    /**
     * Set when a walk starts; the arrival step waits for it.
     */
    private boolean awaitingMove;
    /**
     * Plots chosen for the walk, oldest first, as Points of tile x, tile y and plot index in
     * value. A plot's queued flag keeps it from being added twice.
     */
    private Vector actionQueue = new Vector();
    /**
     * True from a press on a plot cell until the matching release.
     */
    private boolean touchActive = false;

    /**
     * Per-frame input: walk arrival, key and pointer choice of plots, the held fire key, then the
     * base update and player input.
     */
    public final void update() {
        arrival: {
            // The arrival step runs once the walk started by runNextQueued or a tap has stopped
            // exactly on destX/destY. The walk target is one tile left of the plot, so forcing
            // facing 0 faces right. updateTargetCell then looks 23 px to the right, onto the
            // plot.
            if (this.awaitingMove && GameMidlet.player.actionState == 0 && GameMidlet.player.moveState == 0
                    && GameMidlet.player.x == GameMidlet.player.destX
                    && GameMidlet.player.y == GameMidlet.player.destY) {
                this.awaitingMove = false;
                GameMidlet.player.facing = 0;
                if (!guestMode || guestAllowed) {
                    updateTargetCell();
                }
                // Arrivals during an animation wait until a later frame.
                if (activeMode == -1) {
                    if (pendingIndex != -1) {
                        // The head of actionQueue holds the plot's cell in x/y and its plot index
                        // in value. The entry is removed at the end of the block. The break below
                        // skips that removal.
                        if (actionQueue.size() > 0 && pendingIndex != -1) {
                            Point entry = (Point) actionQueue.elementAt(0);
                            FarmPlot plot = (FarmPlot) plots.elementAt(entry.value);
                            plot.queued = false;
                            // The cursor moves to the plot, so requestHarvest and the actions act
                            // on it.
                            cursor.x = plot.x
                                    / GameMap.tileSize;
                            cursor.y = plot.y
                                    / GameMap.tileSize;
                            if (careWalk) {
                                // Ripe plots are harvested and the walk moves on at once.
                                if (plot.stage == 5) {
                                    requestHarvest();
                                    runNextQueued();
                                } else {
                                    boolean act = false;
                                    // act records whether anything was queued; when nothing was,
                                    // the walk moves on here, and otherwise processNextAction
                                    // continues it after the last action.
                                    if (plot.cropId != -1 && plot.stage < 6 && (plot.tileCode == 36 || plot.tileCode == 122)) {
                                        queueAction(new AutoWaterAction(this, plot));
                                        act = true;
                                    }
                                    if (plot.cropId != -1
                                            && plot.stage < 6) {
                                        // This break also skips removing the entry, so it stays at
                                        // the head of actionQueue.
                                        if (entry.value >= FarmScreen.plots.size()) {
                                            break arrival;
                                        }
                                        if (plot.hasBugs) {
                                            act = tryUseItem(entry.value, 7) | act;
                                        }
                                        if (plot.hasWeeds) {
                                            act = tryUseItem(entry.value, 3) | act;
                                        }
                                        // low soil quality: apply the first fertilizer in stock
                                        if (plot.soil < 50) {
                                            boolean fertilized = false;
                                            for (int i = 0; i < FarmScreen.warehouse.size(); i++) {
                                                EntryFinder slot = (EntryFinder) FarmScreen.warehouse.elementAt(i);
                                                SpriteEntry def = findItemDef(slot.id);
                                                // Item ids 111 and 112 of variant 2 count as
                                                // fertilizer. Its use is sent at once and does not
                                                // set act.
                                                if (def.variant == 2 && (def.id == 111 || def.id == 112)) {
                                                    fertilized = true;
                                                    FarmPacketSender.getInstance().useItem(worldId, entry.value, def.id);
                                                    break;
                                                }
                                            }
                                            if (fertilized == false) {
                                                GameCanvas.showMessage("Kho c\u1ee7a b\u1ea1n \u0111\u00e3 h\u1ebft ph\u00e2n b\u00f3n, xin v\u00e0o c\u1eeda h\u00e0ng \u0111\u1ec5 mua.");
                                            }
                                        }
                                    }
                                    if (act == false) {
                                        runNextQueued();
                                    }
                                }
                            } else if (plot.stage == 5) {
                                requestHarvest();
                                runNextQueued();
                            } else {
                                // On a sowing walk the plot is worked on and then NextPlotAction
                                // continues the walk.
                                queueAction(new AutoPlotAction(this, plot));
                                queueAction(new NextPlotAction(this, entry));
                            }
                            actionQueue.removeElement(entry);
                        }
                    } else {
                        // A plain walk to a tapped plot: the tap's plot action runs on arrival.
                        pendingIndex = -1;
                        handleTouchAction();
                    }
                }
            }
        }
        // Key moves follow the block layout, where four consecutive indexes form one column. From
        // index 13 (13 % 12 % 4 = 1), key 2 gives 12 and key 8 gives 14; at 12, key 2 stays. Keys
        // 4 and 6 move four indexes, a column over: from 13, key 4 gives 9, in block 0.
        if (selectedIndex != -1) {
            if (GameCanvas.isKeyDown(2)) {
                GameCanvas.keyPressed[2] = false;
                int newIndex = selectedIndex;
                if (newIndex % 12 % 4 != 0) {
                    newIndex--;
                }
                if (newIndex >= 0) {
                    selectedIndex = newIndex;
                }
            } else if (GameCanvas.isKeyDown(4)) {
                GameCanvas.keyPressed[4] = false;
                int newIndex = selectedIndex;
                newIndex -= 4;
                if (newIndex >= 0) {
                    selectedIndex = newIndex;
                }
            } else if (GameCanvas.isKeyDown(6)) {
                GameCanvas.keyPressed[6] = false;
                int newIndex = selectedIndex;
                newIndex += 4;
                if (newIndex < plots.size()) {
                    selectedIndex = newIndex;
                }
            } else if (GameCanvas.isKeyDown(8)) {
                GameCanvas.keyPressed[8] = false;
                int newIndex = selectedIndex;
                // Row 3 is the last of a column, so key 8 stops there.
                if (newIndex % 12 % 4 != 3) {
                    newIndex++;
                }
                if (newIndex < plots.size()) {
                    selectedIndex = newIndex;
                }
            } else if (GameCanvas.isKeyDown(5)) {
                // Fire queues the chosen plot: a care walk takes only live crops, a sowing walk
                // only empty or dead plots; other plots get a message.
                int cellSize = GameMap.tileSize;
                FarmPlot plot = (FarmPlot) plots.elementAt(selectedIndex);
                if (plot.cropId != -1
                        && plot.stage < 6) {
                    if (careWalk) {
                        if (!plot.queued) {
                            actionQueue
                                    .addElement(new Point(plot.x
                                            / cellSize, plot.y
                                            / cellSize,
                                            selectedIndex));

                        }
                        plot.queued = true;
                        runNextQueued();
                    } else {
                        GameCanvas.showMessage("H\u00e3y ch\u1ecdn \u00f4 kh\u00f4ng c\u00f3 c\u00e2y ho\u1eb7c c\u00e2y \u0111\u00e3 ch\u1ebft.");
                    }
                } else {
                    if (careWalk) {
                        GameCanvas.showMessage("\u00f4 n\u00e0y kh\u00f4ng c\u00f3 c\u00e2y.");
                    } else {
                        if (!plot.queued) {
                            actionQueue
                                    .addElement(new Point(plot.x
                                            / cellSize, plot.y
                                            / cellSize,
                                            selectedIndex));
                        }
                        plot.queued = true;
                        runNextQueued();
                    }
                }
            }
            // In mode 0 the camera follows the key cursor.
            if (GameCanvas.mode == 0) {
                Positioned pl = (FarmPlot) plots
                        .elementAt(selectedIndex);
                Camera.getInstance().moveTo(pl.x,
                        pl.y);
            }
        }
        // While the pointer is held on a plot cell, the cursor follows it; pointer coordinates are
        // screen pixels plus the camera offset, scaled with Layout.scale.
        if (GameCanvas.pointerHeld) {
            int gx = GameCanvas.pointerX
                    + Camera.getInstance().x;
            int gy = GameCanvas.pointerY
                    + Camera.getInstance().y;
            int cellSize = GameMap.tileSize * Layout.scale;
            if (gy / cellSize
                    * GameMap.mapWidth + gx / cellSize >= 0
                    && gy
                    / cellSize
                            * GameMap.mapWidth
                            + gx
                            / cellSize < GameMap.objectLayer.length
                    && GameMap.objectLayer[gy / cellSize * GameMap.mapWidth + gx / cellSize] == 51) {
                touchActive = true;
                dragging = true;
                int tx = gx / cellSize;
                int ty = gy / cellSize;
                int index = findPlotIndex(tx, ty);
                cursor.x = tx;
                cursor.y = ty;
            }
        }
        // On release: tapping the cell under the cursor runs the centre command; otherwise a plot
        // cell is queued during a walk, or becomes a walk target.
        if (touchActive && GameCanvas.pointerReleased) {
            touchActive = false;
            dragging = false;
            int gx = GameCanvas.pointerX
                    + Camera.getInstance().x;
            int gy = GameCanvas.pointerY
                    + Camera.getInstance().y;
            int cellSize = GameMap.tileSize * Layout.scale;
            if (selectMode == false && this.centerCommand != null
                    && cursor != null && gx / cellSize == cursor.x
                    && gy / cellSize == cursor.y) {
                this.centerCommand.activate();
            } else if (gy / cellSize
                    * GameMap.mapWidth + gx / cellSize >= 0
                    && gy
                    / cellSize
                            * GameMap.mapWidth
                            + gx
                            / cellSize < GameMap.objectLayer.length
                    && GameMap.objectLayer[gy / cellSize * GameMap.mapWidth + gx / cellSize] == 51) {
                int tx = gx / cellSize;
                int ty = gy / cellSize;
                int index = findPlotIndex(tx, ty);
                FarmPlot pl = index >= 0 && index < plots.size() ? (FarmPlot) plots.elementAt(index) : null;
                cursor.x = tx;
                cursor.y = ty;
                // In a walk, a live unripe crop is queued only for a care walk. Empty, ripe or
                // dead plots are queued for a sowing walk, and ripe ones also for a care walk.
                if (selectMode && index >= 0 && index < plots.size()) {
                    selectedIndex = index;
                    if (pl.cropId != -1
                            && pl.stage != 5
                            && pl.stage < 6) {
                        GameCanvas.pointerReleased = false;
                        if (careWalk) {
                            if (!pl.queued) {
                                actionQueue
                                        .addElement(new Point(
                                                gx
                                                        / cellSize,
                                                gy
                                                        / cellSize,
                                                index));
                            }
                            pl.queued = true;
                            runNextQueued();
                        } else if (pl.stage != 5) {
                            GameCanvas
                                    .showMessage("H\u00e3y ch\u1ecdn \u00f4 kh\u00f4ng c\u00f3 c\u00e2y ho\u1eb7c c\u00e2y \u0111\u00e3 ch\u1ebft.");
                        }
                    } else {
                        GameCanvas.pointerReleased = false;
                        if (careWalk && pl.stage != 5) {
                            GameCanvas
                                    .showMessage("\u00f4 n\u00e0y kh\u00f4ng c\u00f3 c\u00e2y.");
                        } else {
                            if (!pl.queued) {
                                actionQueue
                                        .addElement(new Point(
                                                gx
                                                        / cellSize,
                                                gy
                                                        / cellSize,
                                                index));
                            }
                            pl.queued = true;
                            runNextQueued();
                        }
                    }
                } else {
                    // Outside a walk the tap sets a walk target one tile left of the plot cell;
                    // awaitingMove makes the arrival step run handleTouchAction.
                    GameCanvas.dragX = GameCanvas.pointerX -= GameMap.tileSize
                            * Layout.scale;
                    this.awaitingMove = true;
                }
            }
        }
        // Holding key 5 on maps 24 and 53 with no centre command runs the left command.
        if (GameCanvas.keyHeld[5] == true) {
            if ((GameMap.mapId == 24 || GameMap.mapId == 53)) {
                if (this.leftCommand != null && this.centerCommand == null) {
                    this.leftCommand.activate();
                }
            }
        }
        super.update();
        GameCanvas.mapView.updateAfter();
        // Player input is read only while no action animation runs.
        if (activeMode == -1) {
            GameMidlet.player.handleInput();
        }
    }

    /**
     * Starts the walk to the head of actionQueue; the entry stays queued until the arrival step
     * removes it. The target is one tile left of the plot and half a tile down: cell (6, 3) gives
     * (120, 84).
     */
    private void runNextQueued() {
        if (actionQueue.size() > 0 && pendingIndex != -1) {
            awaitingMove = true;
            Point entry = (Point) actionQueue.elementAt(0);
            // The walk target Point and the path are created only on the first walk.
            if (GameCanvas.mapView.path == null) {
                GameMap.walkTarget = new Point();
                GameCanvas.mapView.createPath();
            }
            GameMap.walkTarget.x = entry.x * 24 - 24;
            GameMap.walkTarget.y = entry.y * 24 + 12;

            // destX and destY are reset to the current position, so the arrival test waits for the
            // path walk to finish.
            GameMidlet.player.moveState = -5;
            GameMidlet.player.walkDelay = -1;
            GameMidlet.player.destX = GameMidlet.player.x;
            GameMidlet.player.destY = GameMidlet.player.y;
            GameCanvas.mapView.startWalk();
        }
    }

    /**
     * The map and overlay are drawn first; base screen drawing is skipped while the tutorial is
     * active.
     */
    public final void paint(Graphics g) {
        paintOverlay(g);
        if (GameCanvas.tutorial == null || !TutorialScreen.active) {
            super.paint(g);
        }
    }

    public final void paintOverlay(Graphics g) {
        GameCanvas.mapView.paintGround(g);
        GameCanvas.mapView.paintObjects(g);
        // The key cursor marks the chosen plot; otherwise, in mode 0, it marks the cursor cell.
        if (selectedIndex >= 0) {
            if (cursorFrame >= 8) {
                cursorFrame = 0;
            }
            Positioned pl = (FarmPlot) plots
                    .elementAt(selectedIndex);
            // The cursor bobs up to 3 px as cursorFrame cycles 0 to 7.
            g.drawImage(CityMapScreen.mapImage, pl.x
                    * Layout.scale, (pl.y - 24 + cursorFrame / 2)
                    * Layout.scale, Graphics.VCENTER | Graphics.HCENTER);
            cursorFrame++;
        } else if (GameCanvas.mode == 0 && cursor != null && cursor.x != -1
                && GameMap.mapId != 25) {
            if (cursorFrame >= 8) {
                cursorFrame = 0;
            }
            // The marker sits at the cell's centre, 4 px above the cell's top.
            g.drawImage(CityMapScreen.mapImage, (cursor.x
                    * GameMap.tileSize + GameMap.tileSize / 2)
                    * Layout.scale, (cursor.y * GameMap.tileSize - 4 + cursorFrame / 2)
                    * Layout.scale, Graphics.VCENTER | Graphics.HCENTER);
            cursorFrame++;
        }
        // The host name is not drawn on map 25.
        if (GameMap.mapId != 25) {
            GameCanvas.font
                    .drawString(g, hostName,
                            (cursorOrigin.x + 26) * Layout.scale,
                            (cursorOrigin.y - 14) * Layout.scale + (Layout.scale - 1)
                                    * 7, 2);
        }
        GameCanvas.paintFloats(g);
        GameMap.paintTop(g);
    }

    /**
     * Takes the server's stock lists by reference and fills in text and icons from the catalog.
     */
    public static void loadData(Vector inventory, Vector cargo, Vector warehouse,
            Vector storage, byte playerLevel, int maxCapacity) {
        FarmScreen.inventory = inventory;
        level = playerLevel;
        FarmScreen.maxCapacity = maxCapacity;

        int size = FarmScreen.inventory.size();
        for (int i = 0; i < size; i++) {
            EntryFinder itemSlot = (EntryFinder) FarmScreen.inventory
                    .elementAt(i);
            SeedInfo def;
            if ((def = Catalog.seedById(itemSlot.id)) != null) {
                itemSlot.text = def.label;
            }
        }
        // Cargo ids below 50 are crops and 50 to 99 animal templates, whose names get the category
        // 1 or 2 prefix; other ids are left as sent.
        FarmScreen.cargo = cargo;
        size = cargo.size();
        for (int i = 0; i < size; i++) {
            EntryFinder itemSlot = (EntryFinder) FarmScreen.cargo.elementAt(i);
            if (itemSlot.id < 50) {
                itemSlot.values[0] = Catalog.seedById(itemSlot.id).iconId;
                itemSlot.text = Catalog.seedById(itemSlot.id).label;
            } else if (itemSlot.id < 100) {
                itemSlot.values[0] = Catalog.templateById(
                        itemSlot.id).iconId;
                if (Catalog.templateById(itemSlot.id).category == 1) {
                    itemSlot.text = Strings.typeOnePrefix
                            + " "
                            + Catalog.templateById(itemSlot.id)
                                    .name;
                } else if (Catalog.templateById(itemSlot.id).category == 2) {
                    itemSlot.text = Strings.typeTwoPrefix
                            + " "
                            + Catalog.templateById(itemSlot.id)
                                    .name;
                }
            }
        }
        FarmScreen.warehouse = warehouse;
        FarmScreen.storage = storage;
    }

    /**
     * Linear search through Catalog.items; null when no item has the id.
     */
    public static SpriteEntry findItemDef(int itemId) {
        for (int i = 0; i < Catalog.items.size(); i++) {
            SpriteEntry info = (SpriteEntry) Catalog.items
                    .elementAt(i);
            if (info.id == itemId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Applies a bought or gained item: sets the stat, reloads for ids 50 to 100, and merges stock.
     */
    public static void applyItem(EntryFinder itemSlot, int statValue, byte statIndex) {
        GameMidlet.player.stats[statIndex] = statValue;
        // Ids 50 to 100 trigger a full reload with reloadPending, so the new animal list is taken.
        if (itemSlot.id >= 50 && itemSlot.id <= 100) {
            reloadPending = true;
            getInstance().requestFarm(worldId, true);
        }
        if (itemSlot.amount <= 0) {
            return;
        }
        // Ids of 111 and up go to the warehouse, merging with a slot of the same id; 101 to 110
        // are not stored.
        if (itemSlot.id >= 111) {
            EntryFinder slot = EntryFinder.findById(FarmScreen.warehouse, itemSlot.id);
            if (slot != null) {
                slot.amount += itemSlot.amount;
            } else {
                SpriteEntry itemDef = findItemDef(itemSlot.id);
                itemSlot.text = itemDef.label;
                FarmScreen.warehouse.addElement(itemSlot);
            }
        } else if (itemSlot.id <= 100) {
            // Only ids below 50 reach the seed stock.
            if (itemSlot.id >= 50) {
                return;
            }
            EntryFinder slot = EntryFinder.findById(FarmScreen.inventory, itemSlot.id);
            if (slot != null) {
                slot.amount += itemSlot.amount;
            } else {
                FarmScreen.inventory.addElement(itemSlot);
                SeedInfo itemDef = Catalog.seedById(itemSlot.id);
                itemSlot.text = itemDef.label;
            }
            if (FarmScreen.inventory.size() == 0) {
                FarmScreen.inventory.addElement(itemSlot);
            }
        }
    }

    /**
     * Builds the farm on screen from server data: owner and name, plots, animals and, when needed,
     * a new widened map with product slots, then the plot layout and the soft keys.
     */
    public final void enterMap(int ownerId, Vector newPlots, Vector newAnimals, byte cols,
            byte rows, short newLandTile, int helpSeconds) {
        expandCols = cols;
        expandRows = rows;
        landTile = newLandTile;
        pendingHelp = helpSeconds;
        worldId = ownerId;
        // A friend's farm needs the friend in the list; otherwise only a message shows, and the
        // plots are left as they were.
        if (ownerId != GameMidlet.player.playerId) {
            if (!guestMode) {
                FriendInfo friend = Owner.findFriend(ownerId);
                if (friend == null) {
                    GameCanvas.showMessage(Strings.friendMissingText);
                    return;
                }
                if (friend.displayName == null) {
                    friend.resolveName(friend.rawName);
                }
                hostName = friend.displayName;
            } else {
                // A guest visit is always built as map 25.
                GameMap.mapId = 25;
                hostName = guestName;
            }
            // Food thrown on another farm is forgotten.
            pendingDrops[0].removeAllElements();
            pendingDrops[1].removeAllElements();
        } else {
            hostName = GameMidlet.player.label;
        }
        plots = newPlots;
        // Animals are taken from the server only off maps 24 and 53 and only when none are held
        // yet, or on a requested reload (a bought animal), so periodic reloads keep the existing
        // objects.
        if (GameMap.mapId != 24 && GameMap.mapId != 53 && animals.size() == 0 || reloadPending) {
            animals = newAnimals;
        }
        // Growth stages and foraging leaders are set before the animals are prepared below.
        FarmScreen.updateAnimalGrowth();
        if (rebuildMap) {
            // A full rebuild runs for guests, requested reloads, or arrival from another map. The
            // five-minute reload on maps 24 and 53 only lays out the plots again.
            if (guestMode || reloadPending
                    || GameMap.mapId != 24 && GameMap.mapId != 53) {
                reloadPending = false;
                cursor = new Point();
                activeMode = -1;
                this.tickCounter = 0;
                FollowerSprite.foodId = -1;
                ChaserSprite.foodId = -1;
                this.plotOrigins = new Point[4];
                // Map 25's tiles are read below and the map's width grows.
                GameCanvas.mapView.prepare(25);
                GameCanvas.loadingState = 0;
                {
                    // Note the swap: eCols holds expandRows and eRows holds expandCols.
                    byte eCols = expandRows;
                    byte eRows = expandCols;
                    try {
                        totalRows = FishSprite.speed + eCols;
                        totalCols = FollowerSprite.baseColumns + eRows;
                        final int LEFT_SPLIT = mapStart.x / 24;
                        final int RIGHT_SPLIT = mapBounds.x / 24 + 2;
                        InputStream is = GameMap.openMap(25);
                        // One byte per tile; the stream's available count is taken as the map
                        // size.
                        GameMap.tiles = new short[is.available()];
                        for (int i = 0; i < GameMap.tiles.length; i++) {
                            GameMap.tiles[i] = (short) is.read();
                        }
                        is.close();
                        // widen the map by repeating the split columns
                        short[] newMap = new short[GameMap.tiles.length
                                + GameMap.height
                                        * (eCols + eRows)];
                        // Each row grows by eCols + eRows tiles. With width 30, eCols 2 and eRows
                        // 1, LEFT_SPLIT's tile is written three times in every row and
                        // RIGHT_SPLIT's twice, and the width becomes 33.
                        int newIdx = 0;
                        for (int i = 0; i < GameMap.tiles.length; i++) {
                            newMap[newIdx] = GameMap.tiles[i];
                            newIdx++;

                            if (i % GameMap.mapWidth == LEFT_SPLIT) {
                                for (int copy = 0; copy < eCols; copy++) {
                                    newMap[newIdx] = GameMap.tiles[i];
                                    newIdx++;
                                }
                            }
                            if (i % GameMap.mapWidth == RIGHT_SPLIT) {
                                for (int copy = 0; copy < eRows; copy++) {
                                    newMap[newIdx] = GameMap.tiles[i];
                                    newIdx++;
                                }
                            }
                        }
                        GameMap.mapWidth += eCols + eRows;
                        GameMap.tiles = newMap;
                        GameMap.sprites.removeAllElements();
                        GameCanvas.mapView.load(null,
                                GameMap.mapId + 1, true);
                        // The player is moved right by 24 px for each copied right-split column.
                        GameMidlet.player.x += eRows * 24;
                        GameMap.placeObject(849,
                                mapStart.x + 12 + MathUtil.random(totalRows - 2) * 24,
                                mapStart.y + 12 + MathUtil.random(3) * 24);
                    } catch (Exception ee) {
                        // A failed map read is only printed; slot building and the layout below
                        // still run.
                        ee.printStackTrace();
                    }
                }
                // Product slots are rebuilt once the map exists, since assignSlots writes into the
                // object layer.
                typeOnePositions = new Vector();
                typeTwoPositions = new Vector();
                assignSlots(1, SlidingSprite.startPoint, (byte) 87, -8, typeOnePositions);
                assignSlots(2, FollowerSprite.homePoint, (byte) 86, -7, typeTwoPositions);

                // Each animal is prepared and added to the map's creatures.
                int size = FarmScreen.animals.size();
                for (int i = 0; i < size; i++) {
                    FarmObject animal = (FarmObject) FarmScreen.animals.elementAt(i);
                    animal.prepare();
                    GameMap.creatures.addElement(
                            animal);
                }
                GameCanvas.loadingState = 1;
                GameCanvas.refresh();
            }

            // Sprites of kind 100 to 799, the buy tile and all plots are removed, so layoutPlots
            // adds a single current set.
            for (int i = 0; i < GameMap.sprites.size(); i++) {
                MapSprite tile = (MapSprite) GameMap.sprites
                        .elementAt(i);
                if ((tile.kind < 800 && tile.kind >= 100)
                        || tile.kind == -3 || (tile instanceof FarmPlot)) {
                    GameMap.sprites.removeElement(tile);
                    i--;
                }
            }
            layoutPlots();
            // The reload and growth timers start from now.
            lastActionTime = System.currentTimeMillis();
            lastSecondTime = System.currentTimeMillis();
            if (GameCanvas.currentScreen != this) {
                onEnter();
            }
            if (GameCanvas.tutorialActive) {
                TutorialScreen.startNext();
            }
            // a visited farm starts its scene's first step
            if (GameCanvas.tutorialActive && GameMap.mapId == 25 && TutorialScreen.levelStep == 0) {
                (GameCanvas.tutorial = new TutorialScreen()).enterLevel(this);
            }
            // The player's destination is set to where it stands, so no walk starts.
            GameMidlet.player.destX = GameMidlet.player.x;
            GameMidlet.player.destY = GameMidlet.player.y;
        }
        rebuildMap = true;
        // A saved position is restored once.
        if (savedX != -1) {
            GameMidlet.player.x = GameMidlet.player.destX = savedX;
            GameMidlet.player.y = GameMidlet.player.destY = savedY;
            savedX = -1;
            savedY = -1;
        }
        // A guest gets skip, leave and steal, and pays visitPrice once.
        if (guestMode) {
            leftCommand = guestSkipMenu;
            this.rightCommand = guestExitMenu;
            this.centerCommand = guestStealMenu;
            if (visitPrice != 0) {
                GameMidlet.player.stats[1] -= visitPrice;
                GameCanvas.showFloat(-visitPrice,
                        GameMidlet.player.x,
                        GameMidlet.player.y, -1);

                visitPrice = 0;
            }
        } else {
            // the commands go, so a care tour ends as its "done" ends it
            if (busy) {
                handleCommand(8, -1);
            }
            leftCommand = defaultMenu;
            this.rightCommand = null;
            this.centerCommand = null;
            // a plot tour, walking on, keeps its "done"
            if (pendingIndex != -1) {
                leftCommand = new MenuItem(Strings.doneLabel, 5);
            }
        }
    }

    /**
     * Gives each distinct template of the category that has a product sprite one slot, 24 px apart
     * along x from basePoint. For example, the third template at base x 100 lands at 148. The
     * Point's value holds the templateId. Each slot also writes baseTile into objectLayer and places
     * the tileVariant object.
     */
    private static void assignSlots(int category, Point basePoint, byte baseTile, int tileVariant, Vector result) {
        for (int count = 0, idx = 0; idx < animals.size(); idx++) {
            FarmObject animal = (FarmObject) animals.elementAt(idx);
            ObjectTemplate template = Catalog.templateById(animal.templateId);
            if (template.category != category || template.productSpriteId == -1)
                continue;

            // k reaching the end means the template has no slot yet; count grows only when a slot
            // is added.
            int k = 0;
            for (k = 0; k < result.size(); k++) {
                Point entry = (Point) result.elementAt(k);
                if (entry.value == animal.templateId) {
                    break;
                }
            }
            if (k == result.size()) {
                int col = basePoint.x + count * 24;
                Point slot = new Point(col, basePoint.y, animal.templateId);
                result.addElement(slot);
                int tileIdx = GameMap.tileIndexAt(col, basePoint.y);
                GameMap.objectLayer[tileIdx] = baseTile;
                GameMap.placeObject(tileVariant, col, basePoint.y);
                count++;
            }
        }
    }

    /**
     * Sets each animal's growth stage from its age and links foraging animals of one template to a
     * leader.
     */
    public static void updateAnimalGrowth() {
        Vector firstOfKind = new Vector();
        for (int i = 0; i < FarmScreen.animals.size(); i++) {
            FarmObject animal = (FarmObject) FarmScreen.animals.elementAt(i);
            ObjectTemplate template = Catalog.templateById(animal.templateId);
            // All ForagingAnimal objects of one template share the leaderId of the first one seen,
            // keyed by templateId.
            if (animal instanceof ForagingAnimal) {
                boolean exists = false;
                for (int j = 0; j < firstOfKind.size(); j++) {
                    Point entry = (Point) firstOfKind.elementAt(j);
                    if (entry.value == animal.templateId) {
                        ((ForagingAnimal) animal).leaderId = entry.x;
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    ((ForagingAnimal) animal).leaderId = animal.id;
                    firstOfKind.addElement(new Point(animal.id, 0,
                            animal.templateId));
                }

            }
            // A stage lasts a third of growMinutes in seconds. With growMinutes 30 a stage is 600
            // s: age 700 gives 1, age 1500 gives 2, and anything later is capped at 2. When
            // growMinutes * 60 is below 3, the stage is not recomputed.
            int stageSeconds = template.growMinutes * 60 / 3;
            if (stageSeconds > 0) {
                animal.growthStage = animal.age / stageSeconds;
            }
            if (animal.growthStage > 2) {
                animal.growthStage = 2;
            }
            // Age -1 and category 3 always show stage 0.
            if (animal.age == -1 || template.category == 3) {
                animal.growthStage = 0;
            }
        }
    }

    /**
     * Sows locally on maps 24 and 53 when the seed is in stock: the plot is reset to a fresh crop,
     * and one seed is used up.
     */
    public final void plantSeed(int plotIndex, int itemId) {
        if (GameMap.mapId == 24 || GameMap.mapId == 53) {
            EntryFinder slot = EntryFinder.findById(FarmScreen.inventory, itemId);
            if (slot != null) {
                FarmPlot record = (FarmPlot) FarmScreen.plots
                        .elementAt(plotIndex);
                record.cropId = itemId;
                setPlotState(record, 4);
                GameMap.tiles[record.tileY
                        * GameMap.mapWidth + record.tileX] = record.tileCode;
                record.stage = 0;
                record.hasWeeds = false;
                record.hasBugs = false;
                record.growMinutes = 0;
                record.growSeconds = 0L;
                record.soil = 100;
                record.wither = 0;
                // A slot that runs out is removed, which shifts the positions of later seeds.
                slot.amount--;
                if (slot.amount <= 0) {
                    FarmScreen.inventory.removeElement(slot);
                }
            }
        }
    }

    /**
     * Rebuilds a plot's stage and tile from growMinutes and the seed. The stage is growMinutes
     * over a fifth of the grow time: with growHours 1, a stage is 12 minutes, so 30 minutes gives
     * stage 2, and 60 or more gives 5.
     */
    public final void refreshPlot(int index) {
        FarmPlot record = (FarmPlot) plots.elementAt(index);
        if (record.cropId == -1) {
            this.setPlotState(record, 2);
        } else {
            SeedInfo seed = Catalog.seedById(record.cropId);
            int growMinutes = seed.growHours * 60;
            int span = growMinutes / 5;
            record.stage = record.growMinutes / span;
            if (record.stage >= 5) {
                record.stage = 5;
            }
            // stage 6 means the crop is dead
            if (record.growMinutes < 0
                    || seed.lifeHours != -1
                    && record.growMinutes - seed.growHours * 60 > seed.lifeHours * 60
                    || record.wither == 100 || record.stage < 0) {
                // For example, with growHours 1 and lifeHours 2 the crop dies past 180 minutes;
                // lifeHours -1 never expires. Negative time, wither 100 and a negative stage also
                // count as dead.
                record.stage = 6;
            }
            if (record.needsWater) {
                setPlotState(record, 3);
            } else {
                setPlotState(record, 4);
            }
        }
        // The plot's tile in the map always takes the new code.
        GameMap.tiles[record.tileY * GameMap.mapWidth + record.tileX] = record.tileCode;
    }

    /**
     * Plots of level 2 use the second table; every other level uses the first.
     */
    private void setPlotState(FarmPlot record, int index) {
        if (record.plotLevel == 2) {
            record.tileCode = stateCodesB[index];
            return;
        }
        record.tileCode = stateCodesA[index];
    }

    /**
     * Shows the harvest over the plot, marks the owner's plot as harvested and dead, and adds the
     * product to stock.
     */
    public static void collectPlot(int plotIndex, int yield) {
        FarmPlot plot = (FarmPlot) plots.elementAt(plotIndex);
        if (yield > 0) {
            SeedInfo seed = Catalog.seedById(plot.cropId);
            // Crops that yield an item float their frame index; others float an image cropped from
            // the sheet frame for the plot's current stage.
            if (seed.yieldsItem) {
                GameCanvas.showFloat(yield, plot.tileX
                        * GameMap.tileSize + 11,
                        plot.tileY * GameMap.tileSize, seed.frameIndices[plot.stage],
                        -1);
            } else {
                SheetRegion frame = Catalog.frames[seed.frameIndices[plot.stage]];
                Image sheet = Catalog.getSheet(frame.tileId).image;
                Image img = MathUtil.cropImage(
                        frame.srcX * Layout.scale,
                        frame.srcY * Layout.scale,
                        frame.srcWidth * Layout.scale,
                        frame.srcHeight * Layout.scale, sheet);
                GameCanvas.showFloat(yield, plot.tileX
                        * GameMap.tileSize + 11,
                        plot.tileY * GameMap.tileSize, img, -1);
            }
        }
        // Only the owner's plot is marked; a friend's plot keeps its state.
        if (worldId == GameMidlet.player.playerId) {
            plot.stage = 6;
            plot.wither = 100;
            plot.hasWeeds = false;
            plot.hasBugs = false;
        }
        addProduct(Catalog.seedById(plot.cropId), yield);
    }

    /**
     * Crops that yield an item add to storage under itemId; others add to cargo under productId,
     * with icon and label from that product's seed entry.
     */
    public static void addProduct(SeedInfo crop, int quantity) {
        if (crop.yieldsItem) {
            EntryFinder slot = findStorageItem(crop.itemId);
            if (slot != null) {
                slot.amount += quantity;
            } else {
                slot = new EntryFinder();
                slot.id = crop.itemId;
                slot.amount = quantity;
                slot.values[0] = crop.iconId;
                slot.text = crop.label;
                FarmScreen.storage.addElement(slot);
            }
        } else {
            EntryFinder slot = EntryFinder.findById(FarmScreen.cargo,
                    crop.productId);
            if (slot != null) {
                slot.amount += quantity;
            } else {
                slot = new EntryFinder();
                slot.id = crop.productId;
                slot.amount = quantity;
                slot.values[0] = Catalog.seedById(crop.productId).iconId;
                slot.text = Catalog.seedById(crop.productId).label;
                FarmScreen.cargo.addElement(slot);
            }
        }
    }

    /**
     * Adds an animal product to cargo under the template id, making a slot the first time.
     */
    public static void addHarvestCount(ObjectTemplate template, int count) {
        EntryFinder slot = EntryFinder.findById(FarmScreen.cargo, template.id);
        if (slot != null) {
            slot.amount += count;
        } else {
            slot = new EntryFinder();
            slot.id = (short) template.id;
            slot.amount = count;
            slot.text = template.name;
            slot.values[0] = template.iconId;
            FarmScreen.cargo.addElement(slot);
        }
    }

    /**
     * The count is added even when the product has no sprite; the float shows only with a sprite
     * and a product slot.
     */
    public static void showProductGain(int animalId, int count) {
        FarmObject animal = FarmScreen.findAnimal(animalId);
        if (count <= 0 || animal == null)
            return;
        ObjectTemplate template = Catalog.templateById(animal.templateId);
        FarmScreen.addHarvestCount(template, count);
        if (SpriteCache.get(template.productSpriteId) == null) {
            return;
        }

        Point slot = null;
        if (template.category == 1) {
            slot = findSlotOf(FarmScreen.typeOnePositions, animal.templateId);
        } else if (template.category == 2) {
            slot = findSlotOf(FarmScreen.typeTwoPositions, animal.templateId);
        }
        if (slot != null) {
            GameCanvas.showFloat(count, slot.x, slot.y - 25, SpriteCache.get(template.productSpriteId).image, -1);
        }
    }

    private static Point findSlotOf(Vector slots, int templateId) {
        for (int i = 0; i < slots.size(); i++) {
            Point entry = (Point) slots.elementAt(i);
            if (entry.value == templateId) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Messages for another farm are ignored.
     */
    public static void showMessageFor(int ownerId, int value, byte statIndex, String msg) {
        if (ownerId != worldId)
            return;
        GameMidlet.player.stats[statIndex] = value;
        GameCanvas.showMessage(msg);
    }

    /**
     * enterMap reads rebuildMap when the farm data comes back.
     */
    public final void requestFarm(int ownerId, boolean rebuild) {
        this.rebuildMap = rebuild;
        FarmPacketSender.getInstance().loadFarm(ownerId);
    }

    public final void confirmSell(int itemId, String name) {
        String message = Strings.sellPrefix;
        message += " " + name + "?";
        GameCanvas.showConfirm(message, new SellConfirm(itemId));
    }

    /**
     * Opens the shop: one tab of seeds and animals, one of buyable items, one of stored goods.
     */
    public final void openShop() {
        Vector shopTab = new Vector();
        for (int offset = 0; offset < Catalog.seeds.length; offset++) {
            shopTab.addElement(new SeedShopItem(Strings.actionLabel,
                    Catalog.seeds[offset].productId, offset));
        }
        int count = Catalog.animalTemplates.size();
        for (int i = 0; i < count; i++) {
            ObjectTemplate template = (ObjectTemplate) Catalog.animalTemplates.elementAt(i);
            AnimalShopItem item = new AnimalShopItem(Strings.actionLabel, i, template, i);
            shopTab.addElement(item);
        }
        DialogManager.getInstance().clear();
        DialogManager.getInstance().open(new String[] { Strings.shopTabTitle, Strings.itemsTabTitle, Strings.storageTabTitle },
                new Vector[] { shopTab, buildWarehouseList(), buildStorageList() }, null);
        DialogManager.getInstance().onEnter();
        if (GameCanvas.tutorialActive && !TutorialScreen.resultShown) {
            GameCanvas.tutorial = new TutorialScreen();
            GameCanvas.tutorial.startStage(DialogManager.instance);
        }
    }

    /**
     * Lists items marked for sale with a coin or gold price above 0.
     */
    private Vector buildWarehouseList() {
        Vector list = new Vector();
        for (int idx = 0; idx < Catalog.items.size(); idx++) {
            SpriteEntry item = (SpriteEntry) Catalog.items.elementAt(idx);
            if (!item.forSale) {
                continue;
            }
            if (!(item.goldPrice > 0 || item.coinPrice > 0)) {
                continue;
            }
            ItemShopItem shopItem = new ItemShopItem(Strings.actionLabel, idx,
                    item, idx);
            list.addElement(shopItem);
        }
        return list;
    }

    /**
     * Sellable cargo (entries with a seed entry, or ids of 50 and up), then every storage slot;
     * each item carries its index in its own list.
     */
    private Vector buildStorageList() {
        Vector list = new Vector();

        for (int i = 0, sz = cargo.size(); i < sz; i++) {
            EntryFinder slot = (EntryFinder) cargo.elementAt(i);
            if (Catalog.seedById(slot.id) != null || slot.id >= 50) {
                CargoItem cargoItem = new CargoItem(Strings.sellLabel, i, slot, i);
                list.addElement(cargoItem);
            }
        }
        for (int i = 0; i < FarmScreen.storage.size(); i++) {
            EntryFinder slot = (EntryFinder) FarmScreen.storage.elementAt(i);
            SpriteEntry def = findItemDef(slot.id);
            StorageItem item = new StorageItem("", i,
                    def, i, slot);
            list.addElement(item);

        }
        return list;
    }

    /**
     * Guests send message 97 when allowed; other visitors get a message; the owner gets the
     * storage and stock dialog.
     */
    public final void openSellMenu() {
        if (guestMode) {
            if (guestAllowed) {
                PacketWriter msg = FarmPacketSender.getInstance();
                msg.startMessage((byte) 97);
                msg.send();
                GameCanvas.closeMenu();
            }
            return;
        }
        if (GameMidlet.player.playerId != worldId) {
            GameCanvas.showMessage(Strings.notOwnerText);
            return;
        }
        Vector inventoryTab = new Vector();
        for (int i = 0; i < FarmScreen.inventory.size(); i++) {
            EntryFinder slot = (EntryFinder) inventory
                    .elementAt(i);
            if (Catalog.seedById(slot.id) != null) {
                SeedInventoryItem item = new SeedInventoryItem("",
                        i,
                        slot, i);
                inventoryTab.addElement(item);
            }
        }
        for (int i = 0; i < FarmScreen.warehouse.size(); i++) {
            ItemMenuEntry item = new ItemMenuEntry("", i, i);
            inventoryTab.addElement(item);
        }

        DialogManager.getInstance().clear();
        DialogManager.getInstance().open(new String[] { Strings.storageTabTitle, Strings.inventoryTabTitle },
                new Vector[] { buildStorageList(), inventoryTab }, null);
        // Footer load is the sum of cargo and storage amounts: cargo 3 and 5 with storage 2 shows
        // 10 over maxCapacity.
        int filled = 0;
        for (int i = 0; i < cargo.size(); i++) {
            EntryFinder entry = (EntryFinder) cargo.elementAt(i);
            filled += entry.amount;
        }
        for (int i = 0; i < FarmScreen.storage.size(); i++) {
            EntryFinder slot = (EntryFinder) FarmScreen.storage.elementAt(i);
            filled += slot.amount;
        }
        DialogManager.getInstance().setFooter("Lv: " + level + " - " + "S\u1ee9c ch\u1ee9a "
                + filled + "/" + maxCapacity);
        // Tab 0's extra action carries id 12, select's warehouse upgrade confirm.
        DialogManager.getInstance().setTabAction(new MenuItem(Strings.upgradeLabel, 12, this), 0);
        DialogManager.getInstance().onEnter();
    }

    /**
     * Type 3, or any open dialog, shows a purchase; otherwise the dialog closes.
     */
    public final void openPurchase(int index, int type) {
        boolean inDialog = false;
        if (type == 3) {
            inDialog = true;
        } else if (DialogManager.dialogOpen) {
            inDialog = true;
        }

        if (inDialog) {
            int count = DialogManager.selectedCount();
            int coinPrice = 0;
            int goldPrice = 0;
            // Prices come from the seed by id (type 0), the template by position (type 2) or the
            // item by id (type 4); other types cost 0.
            if (type == 0) {
                SeedInfo seed = Catalog.seedById(index);
                coinPrice = seed.prices[0];
                goldPrice = seed.prices[1];
            } else if (type == 2) {
                coinPrice = Catalog.templateAt(index).prices[0];
                goldPrice = Catalog.templateAt(index).prices[1];
            } else if (type == 4) {
                SpriteEntry info = findItemDef(index);
                if (info != null) {
                    coinPrice = info.coinPrice;
                    goldPrice = info.goldPrice;
                }
            }
            // Totals are count times unit price: 3 at 20 coins is 60.
            int coinTotal = count * coinPrice;
            int goldTotal = count * goldPrice;
            PricePurchase coinPurchase = new PricePurchase(index, count, coinPrice);
            PremiumPurchase goldPurchase = new PremiumPurchase(index, count, goldPrice);
            GameCanvas.showPurchase(coinTotal, goldTotal, coinPurchase, goldPurchase,
                    null);
        } else {
            DialogManager.getInstance().close();
            if (GameCanvas.tutorialActive) {
                GameCanvas.tutorial = new TutorialScreen();
                // The tutorial steps back one stage, but never below 2.
                if (TutorialScreen.stageIndex > 2) {
                    TutorialScreen.stageIndex--;
                }
                GameCanvas.tutorial.startStage(DialogManager.instance);
            }
        }
    }

    /**
     * Handles command and menu ids of the farm's own items.
     */
    public final void handleCommand(int action, int index) {
        switch (action) {
            case 0:
                handleTouchAction();
                return;
            case 1:
                // With a tutorial present but not active, the menu does not open.
                if (GameCanvas.tutorial != null && !TutorialScreen.active) {
                    break;
                }
                GameCanvas.menu.show(menuItems, 0);
                return;
            // Builds the focused animal's item menu: foods of its category, tools that fit it, and
            // a sell item last.
            case 2: {
                Vector items = new Vector();
                ObjectTemplate template = Catalog.templateById(findAnimal(((FarmObject) GameMap.focusTarget).id).templateId);
                for (int i = 0; i < warehouse.size(); i++) {
                    EntryFinder slot = (EntryFinder) warehouse.elementAt(i);
                    SpriteEntry def = findItemDef(slot.id);
                    if (def.type != template.category)
                        continue;
                    if (def.variant != 5)
                        continue;
                    // Food is offered only to categories 1 and 4, with thrown food still in the
                    // air taken off the count.
                    if (template.category == 4 || template.category == 1) {
                        int amount = slot.amount;
                        // leave out food that is still flying
                        if (template.category == 4) {
                            amount -= pendingDrops[1].size();
                        } else if (template.category == 1) {
                            amount -= pendingDrops[0].size();
                        }
                        PaintItem item = new PaintItem(def.label + "("
                                + amount + ")", new FoodChoice(this, slot, template), def);
                        items.addElement(item);
                    }
                }
                for (int i = 0; i < warehouse.size(); i++) {
                    EntryFinder slot = (EntryFinder) warehouse.elementAt(i);
                    SpriteEntry def = findItemDef(slot.id);
                    // Tools are items that are neither food nor medicine: those of the animal's
                    // category, every type 101, and type 100 except for category 4.
                    if (def.variant != 5
                            && !(def.type == 0)) {
                        if (def.type == template.category
                                || (def.type == 101) || (def.type == 100 && template.category != 4)) {
                            PaintItem item = new PaintItem(def.label
                                    + "("
                                    + slot.amount + ")",
                                    new ToolChoice(this, def, slot), def);
                            items.addElement(item);
                        }
                    }
                }
                SellMenuItem sellItem = new SellMenuItem(Strings.sellLabel);
                items.addElement(sellItem);
                showMenu(items);
                return;
            }
            case 3:
                showFishFood();
                return;
            case 4:
                addHomeItems();
                return;
            // Ends a walk: restores the default command, frees the camera, empties the queue and
            // every plot's queued flag.
            case 5:
                leftCommand = defaultMenu;
                selectMode = false;
                Camera.locked = false;
                careWalk = false;
                actionQueue.removeAllElements();
                for (int q = 0; q < plots.size(); q++) {
                    FarmPlot rec = (FarmPlot) plots.elementAt(q);
                    rec.queued = false;
                }
                selectedIndex = -1;
                pendingIndex = -1;
                dragging = false;
                return;
            case 6:
                showInventoryMenu();
                return;
            // The ids 10, 8, 9 and 20 of the main menu match onActionSelected's care tour, seed
            // list, care walk and home cases.
            case 7: {
                Vector menu = new Vector();
                MenuItem careItem = new MenuItem("Ch\u0103m s\u00f3c v\u1eadt nu\u00f4i", 10);
                menu.addElement(careItem);
                MenuItem sowItem = new MenuItem("Gieo h\u1ea1t", 8);
                menu.addElement(sowItem);
                careItem = new MenuItem("Ch\u0103m s\u00f3c c\u00e2y tr\u1ed3ng", 9);
                menu.addElement(careItem);
                careItem = new MenuItem(Strings.homeLabel, 20);
                menu.addElement(careItem);
                menu.addElement(new MenuItem(Strings.friendsLabel, 21, this)); // visits and thefts
                MenuBuilder.addFarmMenuItems(menu);
                GameCanvas.menu.show(menu, 0);
                return;
            }
            // Ends the care tour and clears its commands.
            case 8:
                busy = false;
                this.rightCommand = null;
                this.centerCommand = null;
                leftCommand = defaultMenu;
                tourIndex = 0;
                Camera.locked = false;
                return;
            // Skips the focused animal and looks on from the next one.
            case 9:
                tourIndex++;
                onActionSelected(10, -1);
                return;
            // Answers 1 or 2, then reloads the farm with a rebuild.
            case 51:
                FarmPacketSender.getInstance().answerQuestion(worldId, 1);
                lastActionTime = System.currentTimeMillis();
                requestFarm(worldId, true);
                return;
            case 52:
                FarmPacketSender.getInstance().answerQuestion(worldId, 2);
                lastActionTime = System.currentTimeMillis();
                requestFarm(worldId, true);
                return;
            // Comes back from the clear confirm: a plain clear with no item.
            case 53:
                setActiveMode((byte) 0, -1);
                GameCanvas.refresh();
                return;
            case 54:
                exitGuestMode();
                break;
        }
    }

    public final void showAnimalPurchase(ObjectTemplate template) {
        GameCanvas.showPurchase(template.prices[0], template.prices[1], new AnimalPurchase(template),
                new AnimalPremiumPurchase(template), null);
    }

    /**
     * Only on maps 24 and 53; hides the menu and asks first, with id 54 for leaving the guest
     * visit.
     */
    public static void leaveToHome() {
        if (GameMap.mapId == 24 || GameMap.mapId == 53) {
            GameCanvas.menu.visible = false;
            GameCanvas.menu.enabled = false;
            GameCanvas.showConfirm(Strings.leaveText, 54, null);
        }
    }

    /**
     * Sends the food use for the animal only when the food is in the warehouse.
     */
    public static boolean eatFood(short itemId, int animalId) {
        EntryFinder slot = EntryFinder.findById(FarmScreen.warehouse,
                itemId);
        boolean require = false;
        if (slot == null) {
            return false;
        } else {
            FarmPacketSender.getInstance().useItem(worldId, animalId,
                    itemId);
        }
        return require;
    }

    /**
     * Offers foods of the given type, or type 101, with variant 5.
     */
    public final void showAnimalFood(byte variant) {
        Vector menu = new Vector();
        for (int i = 0; i < warehouse.size(); i++) {
            EntryFinder slot = (EntryFinder) warehouse.elementAt(i);

            SpriteEntry def = findItemDef(slot.id);
            if ((def.type == variant || def.type == 101)
                    && def.variant == 5) {
                FoodSelection selection = new FoodSelection(variant, slot);
                PaintItem item = new PaintItem(def.label + "("
                        + slot.amount + ")", selection, def);
                menu.addElement(item);
            }
        }
        GameCanvas.menu.show(menu, GameCanvas.menuAnchor, GameMap.tileSize
                * Layout.scale, GameMap.tileSize * Layout.scale);
    }

    private static void sendCollectProduct(FarmObject animal) {
        FarmPacketSender.getInstance().collectProduct(worldId, animal.id);
    }

    /**
     * Collects the products of one template slot; the slot index is checked against the list
     * first.
     */
    public static void collectProducts(int category, int slotIndex, Vector slots) {
        // A guest must be allowed first.
        if (guestMode && !guestAllowed) {
            return;
        }
        if (slotIndex < 0 || slotIndex >= slots.size()) {
            return;
        }

        Point slot = (Point) slots.elementAt(slotIndex);
        for (int i = 0; i < FarmScreen.animals.size(); i++) {
            FarmObject animal = (FarmObject) FarmScreen.animals
                    .elementAt(i);
            ObjectTemplate template = Catalog.templateById(animal.templateId);
            // Every producing animal of the chosen template has its produce zeroed. The request is
            // sent only when its category is the one asked for (1 or 2).
            if (animal.produce > 0 && slot.value == animal.templateId) {
                animal.produce = 0;
                if (category == 1 && template.category == category) {
                    FarmScreen.sendCollectProduct(animal);
                }
                if (category == 2 && template.category == category) {
                    FarmScreen.sendCollectProduct(animal);
                }
            }
        }
    }

    /**
     * Sets the coins, then removes the sold item's whole slot from cargo, or from storage when
     * cargo has none. An open dialog is reopened to show the new stock: on map 25 the shop's
     * storage tab, otherwise the sell menu.
     */
    public final void onSold(int count, int coins, short itemId) {
        GameMidlet.player.stats[1] = coins;
        GameCanvas.showMessage(Strings.soldPrefix + count
                + Strings.soldSuffix);
        EntryFinder slot = EntryFinder.findById(FarmScreen.cargo, itemId);
        if (slot == null) {
            slot = EntryFinder.findById(FarmScreen.storage, itemId);
            FarmScreen.storage.removeElement(slot);
        } else {
            FarmScreen.cargo.removeElement(slot);
        }
        if (GameCanvas.currentScreen == DialogManager.getInstance()) {
            DialogManager.getInstance().close();
            if (GameMap.mapId == 25) {
                openShop();
                DialogManager.getInstance().selectTab(2);
            } else {
                openSellMenu();
            }
        }
        GameCanvas.refresh();
    }

    /**
     * An unknown id only updates the coins.
     */
    public static void removeAnimal(int id, int coins) {

        FarmObject animal = FarmScreen.findAnimal(id);

        if (animal == null) {

            GameMidlet.player.stats[1] = coins;
            return;
        }
        // The float shows the gain, new coins minus old.
        int gain = coins - GameMidlet.player.stats[1];
        GameMap.focusTarget = null;
        Image img = SpriteCache.get(Catalog.templateById(animal.templateId).stageSprites[animal.growthStage]).image;
        // The frame is one row of the stage sheet: frameIndex 2 with height 20 starts 40 px down.
        Image sub = MathUtil.cropImage(0, animal.frameIndex
                * animal.height, img.getWidth(),
                animal.height, img);
        int x = animal.x;
        int y = animal.y - 7;
        GameCanvas.showFloat(gain, x, y, sub, -1);
        animals.removeElement(animal);
        GameMap.creatures.removeElement(animal);

        GameMidlet.player.stats[1] = coins;
    }

    public final void showConfirm(byte mode, String text) {
        GameCanvas.showConfirm(text, new ModeConfirm(mode));
    }

    /**
     * Clears the guest state and food targets, then enters region 25.
     */
    public final void exitGuestMode() {
        guestMode = false;
        guestAllowed = false;
        FollowerSprite.foodId = -1;
        ChaserSprite.foodId = -1;
        this.rightCommand = null;
        GameMap.mapId = -1; // the own farm's map is built as map 24 again, not as the visit's 25
        RegionSender.getInstance().enterRegion(25, 0);
    }

    public static FarmObject findAnimal(int id) {
        for (int i = 0; i < FarmScreen.animals.size(); i++) {
            FarmObject animal = (FarmObject) FarmScreen.animals.elementAt(i);
            if (animal.id == id) {
                return animal;
            }
        }
        return null;
    }

    /**
     * A guest only collects pending stall goods once allowed. The owner gets collect (with its
     * count, when there is any), build or improve, and the stall item.
     */
    public final void showStallMenu() {
        if (guestMode) {
            if (guestAllowed) {
                if (stall.effectType > 0) {
                    FarmPacketSender.getInstance().collectStall();
                    GameCanvas.closeMenu();
                }
            }
            return;
        }
        Vector menu = new Vector();
        if (stall.effectType > 0) {
            menu.addElement(new CollectStallItem(Strings.collectLabel + "("
                    + stall.effectType + ")"));
        }
        menu.addElement(new UpgradeStallItem(stall.level > 0 ? Strings.improveLabel
                : Strings.upgradeLabel));
        menu.addElement(new StallMenuItem(Strings.stallLabel));
        showMenu(menu);
    }

    /**
     * Owner only. With landTile above 0 a help tab is added and shown first; its null first action
     * belongs to the land tab.
     */
    public final void showLandPanel() {
        if (worldId != GameMidlet.player.playerId)
            return;
        Vector landTab = new Vector();
        for (int i = 0; i < Catalog.landTiles.size(); i++) {
            TileData land = (TileData) Catalog.landTiles.elementAt(i);
            LandItem item = new LandItem(Strings.landTabTitle,
                    new LandAction(land),
                    land, i);
            landTab.addElement(item);
        }
        Vector actions = new Vector();
        if (landTile > 0) {
            actions.addElement(null);
            HelpItem helpItem = new HelpItem(pendingHelp == 0 ? Strings.helpLabel
                    : Strings.waitLabel, this);
            actions.addElement(helpItem);
        }
        DialogManager.getInstance().clear();
        DialogManager.getInstance().wide = true;
        if (landTile > 0) {
            DialogManager.getInstance().open(new String[] { Strings.landTabTitle, Strings.helpTabTitle },
                    new Vector[] { landTab, null }, actions);
            // Tab 1's action id 0 comes back to select's help confirm.
            DialogManager.getInstance().setTabAction(new MenuItem(Strings.requestLabel, 0, this), 1);
            DialogManager.selectedTab = 1;
            DialogManager.getInstance().layoutTabs();
            DialogManager.getInstance().refreshTabs();
            DialogManager.getInstance().onEnter();
            return;
        }
        DialogManager.getInstance().open(new String[] { Strings.landTabTitle },
                new Vector[] { landTab }, null);
        DialogManager.getInstance().onEnter();
    }

    /**
     * Floats at each stall offset, 45 px above the stall, and the value at the player; clears the
     * pending goods and adds the value to storage.
     */
    public static void rewardSale(short id, short value) {
        for (int i = 0; i < stall.offsetsX.length; i++) {
            GameCanvas.showFloat(0,
                    stall.x
                            + stall.offsetsX[i], stall.y
                            - 45
                            + stall.offsetsY[i],
                    stall.frameId, -1);
        }
        GameCanvas.showFloat(value,
                GameMidlet.player.x,
                GameMidlet.player.y
                        - GameMidlet.player.height, 10);
        stall.effectType = 0;
        EntryFinder slot = findStorageItem(id);
        if (slot != null) {
            slot.amount += value;
        } else {
            slot = new EntryFinder();
            slot.id = id;
            slot.amount = value;
            FarmScreen.storage.addElement(slot);
        }
        GameCanvas.refresh();
    }

    public static EntryFinder findStorageItem(int itemId) {
        for (int i = 0; i < FarmScreen.storage.size(); i++) {
            EntryFinder slot = (EntryFinder) FarmScreen.storage.elementAt(i);
            if (slot.id == itemId) {
                return slot;
            }
        }
        return null;
    }

    public static EntryFinder findCargoItem(int itemId) {
        for (int i = 0; i < FarmScreen.cargo.size(); i++) {
            EntryFinder slot = (EntryFinder) FarmScreen.cargo.elementAt(i);
            if (slot.id == itemId) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Guest commands made in the constructor and set by enterMap on a guest visit.
     */
    private MenuItem guestSkipMenu;
    private MenuItem guestExitMenu;
    private MenuItem guestStealMenu;

    /**
     * Friend actions with ids 15, 17 and 19, handled by select.
     */
    public final void showFriendSubmenu() {
        Vector menu = new Vector();
        MenuItem item = new MenuItem("Th\u0103m b\u1ea1n b\u00e8", 15, this);
        menu.addElement(item);
        item = new MenuItem("Tr\u1ed9m", 17, this);
        menu.addElement(item);
        item = new MenuItem("L\u1ecbch s\u1eed b\u1ecb tr\u1ed9m", 19, this);
        menu.addElement(item);
        GameCanvas.menu.show(menu, 0);
    }

    static void setActiveModeFor(FarmScreen screen, byte mode, int itemId) {
        screen.setActiveMode(mode, itemId);
    }

    static void confirmClearPlot(FarmScreen screen, FarmPlot plot) {
        // a living crop asks for confirmation before it is cleared
        if (plot.cropId != -1 && plot.stage < 6) {
            GameCanvas.showConfirm(Strings.clearConfirmText, 53, null);
            return;
        }
        // An empty or dead plot is cleared at once with a plain clear, which finishAction applies.
        screen.setActiveMode((byte) 0, -1);
        GameCanvas.refresh();
    }

    static void plantFromInventory(int inventoryIndex, int plotIndex) {
        requestPlantItem(inventoryIndex, plotIndex);
    }

    static void runNextQueuedFor(FarmScreen screen) {
        screen.runNextQueued();
    }

    static Vector getInventory() {
        return inventory;
    }

    static void useItemOnAnimalFor(FarmScreen screen, SpriteEntry info, short itemId, FarmObject animal) {
        screen.useItemOnAnimal(info, itemId, animal);
    }
}
