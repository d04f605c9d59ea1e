/*
 * Shows a grid of MenuItem icons over the screen that opened it, lets the player pick one by keys
 * or pointer, and turns the pick into a command. setItems lays out the grid and enters the screen;
 * tick slides each item's x toward its column, handleInput moves or fires the selection, and paint
 * draws the parent, the player, the selected label and the slots. A pick calls handleCommand(1,
 * ...), which closes back to parentScreen and then runs the item's Action or, lacking one,
 * runCommand with the item's kind and param. Several runCommand cases call setItems again to swap
 * in a new grid.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

public final class ItemListScreen extends BaseScreen {

    /**
     * Created lazily by getInstance; openMenu compares the current screen with this field
     * directly, so it stays null until the first getInstance call.
     */
    public static ItemListScreen instance;
    /**
     * Index into items; kept across setItems while still in range, otherwise reset to 0.
     */
    private int selectedIndex;
    /**
     * Screen x of the grid's left edge, chosen in setItems to center either the single short row
     * or the full columns.
     */
    private int offsetX;
    private int offsetY;
    private int itemSize;
    /**
     * Pixel distance between neighbouring slots: itemSize plus a gap of 2 * Layout.scale.
     */
    private int itemStride;
    private int columns;
    /**
     * When true the selected slot is drawn without highlight frame 4; set in non-zero modes, after
     * a long press and on release, cleared by a press.
     */
    public boolean selectionHeld = false;
    private Vector items;
    /**
     * Current x of each item relative to offsetX, animated by tick toward its column position;
     * same length as items.
     */
    private short[] itemOffsets;
    /**
     * Screen that was current when this one was entered; it is ticked and painted underneath, and
     * close re-enters it.
     */
    private BaseScreen parentScreen;
    private MenuItem chooseCommand;
    /**
     * Cleared by command 6 and set by command 21, both of which request the friend list.
     */
    public boolean returnRequested = false;
    private boolean dragging;
    /**
     * Press time in tenths of a second, from System.currentTimeMillis() / 100.
     */
    private long pressTime = 0L;

    public static ItemListScreen getInstance() {
        if (instance == null) {
            return instance = new ItemListScreen();
        }
        return instance;
    }

    /**
     * Returns to parentScreen, clears the selected player's highlight that setItems set, and drops
     * the right command and any drag in progress.
     */
    private void close() {
        this.parentScreen.onEnter();
        if (CityMapScreen.selectedPlayer != null) {
            CityMapScreen.selectedPlayer.highlighted = false;
        }
        this.rightCommand = null;
        this.dragging = false;
    }

    /**
     * Mode 0 gets a Back soft key (kind 0); other modes start with no highlight until the pointer
     * touches an item. The Choose command (kind 1) is rebuilt on each call and installed as the
     * right key by setItems.
     */
    public final void initCommands() {
        if (GameCanvas.mode == 0) {
            this.leftCommand = new MenuItem(Strings.back, 0);
        } else {
            this.selectionHeld = true;
        }
        this.chooseCommand = new MenuItem(Strings.menu, 1);
    }

    public final void onEnter() {
        // Recording only when arriving from another screen keeps the first parent when setItems
        // re-enters this screen while it is already showing.
        if (GameCanvas.currentScreen != this) {
            this.parentScreen = GameCanvas.currentScreen;
        }
        this.initCommands();
        super.onEnter();
    }

    /**
     * Kind 0 is Back and kind 1 is Choose; param is unused. Closing first restores parentScreen,
     * so an action or command that opens its own screen does so after the return.
     */
    public final void handleCommand(int kind, int param) {
        MenuItem item;
        switch (kind) {
            case 0:
                this.close();
                break;
            case 1:
                this.close();
                item = (MenuItem) this.items.elementAt(this.selectedIndex);
                if (item.action != null) {
                    item.action.execute();
                    break;
                } else {
                    this.runCommand(item.kind, item.param);
                    break;
                }
        }
    }

    /**
     * Dispatches on the command number stored in a MenuItem's kind; param is that item's extra
     * value, such as a pendingList or routeList index or a thumbnail slot. Numbers not listed,
     * such as 14, do nothing.
     */
    public final void runCommand(int kind, int param) {
        switch (kind) {
            case 1:
                CityMapScreen.getInstance().buildMenuItems();
                break;
            case 2:
                // Each thumbnail item gets command 19 with its own index as param, so case 19 maps
                // it back through an identical id table.
                byte[] thumbIds = new byte[]{4, 5, 6, 7, 8, 9, 10, 11, 12};
                Vector list = new Vector();
                for(int i = 0; i < thumbIds.length; i++) {
                    list.addElement(new ThumbnailMenuItem("", i, thumbIds, i));
                }
                this.setItems(list);
                break;
            case 3:
                this.buildMainMenu();
                break;
            case 4:
                CityMapScreen.getInstance().onStatsPanel(GameMidlet.player, GameMidlet.playerStats);
                break;
            case 5:
                Owner.getInstance().setEnabled(false);
                break;
            case 6:
                // Commands 6 and 21 both request the friend list for the player's label; they
                // differ only in the returnRequested value they leave.
                this.returnRequested = false;
                RequestSender.getInstance().requestFriends(GameMidlet.player.label);
                break;
            case 7:
                CityMapScreen.getInstance();
                CityMapScreen.removeFriend(CityMapScreen.selectedPlayer);
                break;
            case 8:
                CityMapScreen.getInstance().buildGiftList();
                break;
            case 9:
                CityMapScreen.getInstance();
                CityMapScreen.confirmSelected();
                break;
            case 10:
                CityMapScreen.getInstance();
                CityMapScreen.inviteSelected();
                break;
            case 11:
                CityMapScreen.getInstance();
                CityMapScreen.requestSelected();
                break;
            case 12:
                CityMapScreen.getInstance().openPrivateChat();
                break;
            case 13:
                CityMapScreen.getInstance();
                CityMapScreen.openPlayerDetail();
                break;
            case 15:
                CityMapScreen.getInstance().showPlayerInfo(GameMidlet.playerStats);
                break;
            case 16:
                // The bounds check skips indexes that are no longer in pendingList; only kind-1
                // entries run here, kind-0 ones go through command 18. With no selected player, -1
                // is sent as the player id.
                if (param < CityMapScreen.pendingList.size()) {
                    ScrollText pending = (ScrollText) CityMapScreen.pendingList.elementAt(param);
                    if (pending.kind == 1) {
                        RequestSender.getInstance().runEntry(pending.id, CityMapScreen.selectedPlayer != null ? CityMapScreen.selectedPlayer.playerId : -1);
                        break;
                    }
                }
                break;
            case 17:
                // Indexes past routeList are ignored.
                if (param < CityMapScreen.routeList.size()) {
                    RequestSender.getInstance().takeRoute(param);
                    break;
                }
                break;
            case 18:
                if (param < CityMapScreen.pendingList.size()) {
                    ScrollText pending = (ScrollText) CityMapScreen.pendingList.elementAt(param);
                    if (pending.kind == 0) {
                        RequestSender.getInstance().runEntry(pending.id, CityMapScreen.selectedPlayer != null ? CityMapScreen.selectedPlayer.playerId : -1);
                        break;
                    }
                }
                break;
            case 19:
                // Must match the table in case 2: param 3 gives setMenuMode(7), and param 0 takes
                // the explicit branch with mode 4.
                byte[] thumbs = new byte[]{4, 5, 6, 7, 8, 9, 10, 11, 12};
                if (param < thumbs.length) {
                    if (param == 0) {
                        CityMapScreen.getInstance();
                        CityMapScreen.setMenuMode(4);
                        break;
                    } else {
                        CityMapScreen.getInstance();
                        CityMapScreen.setMenuMode(thumbs[param]);
                        break;
                    }
                }
                break;
            case 20:
                // Tools open only in player state 0 or -5 while TableListScreen.locked is off. A selected
                // kind-5 object shows the clipboard instead.
                if ((GameMidlet.player.state == 0 || GameMidlet.player.state == -5) && !TableListScreen.hasTarget) {
                    // A focused target of type 5 is used directly and the method returns, so no
                    // tools grid is built.
                    if (BoardConfig.focusTarget != null && (BoardConfig.focusTarget.type == 5)) {
                        RegionSender.getInstance().usePlacedItem(((SelectedItem) BoardConfig.focusTarget).slotId);
                        return;
                    }
                    // The grid order is offers, info, search, chat; each item's second argument is
                    // its command number (4, 15, 21, 6) and the third its icon index.
                    Vector toolsItems = new Vector();
                    MenuItem offersItem = this.createIconItem(Strings.offersLabel, 4, 17);
                    MenuItem chatItem = this.createIconItem(Strings.chatLabel, 6, 14);
                    MenuItem searchItem = this.createIconItem(Strings.searchLabel, 21, 14);
                    MenuItem infoItem = this.createIconItem(Strings.infoLabel, 15, 17);
                    toolsItems.addElement(offersItem);
                    toolsItems.addElement(infoItem);
                    toolsItems.addElement(searchItem);
                    toolsItems.addElement(chatItem);
                    // While the dialog is current the items are built but not installed.
                    if (GameCanvas.currentScreen != DialogManager.getInstance()) {
                        getInstance().setItems(toolsItems);
                    }
                }
                break;
            case 21:
                RequestSender.getInstance().requestFriends(GameMidlet.player.label);
                this.returnRequested = true;
                break;
        }
    }

    /**
     * Needs a selected player, otherwise the current grid is left unchanged. Seven fixed commands
     * come first, then one EntryIconItem per kind-1 pending entry whose param is its pendingList
     * index, which case 16 reads back.
     */
    private void buildMainMenu() {
        if (CityMapScreen.selectedPlayer == null) {
            return;
        }
        Vector items = new Vector();
        // createIconItem's second argument is the command number and the third the icon, so this
        // item runs command 9 with icon 13.
        items.addElement(this.createIconItem(Strings.confirmLabel, 9, 13));
        items.addElement(this.createIconItem(Strings.detailsLabel, 12, 2));
        items.addElement(this.createIconItem(Strings.cityLostLabel, 7, 11));
        items.addElement(this.createIconItem(Strings.cityListLabel, 8, 12));
        items.addElement(this.createIconItem(Strings.siegeLabel, 10, 21));
        items.addElement(this.createIconItem(Strings.cityInfoLabel, 11, 19));
        items.addElement(this.createIconItem(Strings.cityDetailLabel, 13, 22));
        if (CityMapScreen.pendingList.size() > 0) {
            for (int i = 0; i < CityMapScreen.pendingList.size(); i++) {
                ScrollText pending = (ScrollText) CityMapScreen.pendingList.elementAt(i);
                if (pending.kind == 1) {
                    items.addElement(new EntryIconItem(pending.text, i, pending));
                }
            }
        }
        this.setItems(items);
    }

    /**
     * Opens a two-tab dialog built from the player's items and the offer list instead of the grid;
     * does nothing while the grid screen is current.
     */
    public static void openMenu() {
        Avatar player = GameMidlet.player;
        if (GameCanvas.currentScreen == instance) {
            return;
        }
        DialogManager.getInstance().overParent = true;
        DialogManager.getInstance().open(new String[]{
                Strings.searchLabel,
                Strings.playersLabel
                }, new Vector[]{
            CityMapScreen.getInstance().buildItemEntries(player),
            CityMapScreen.getInstance().buildUnitEntries(GameMidlet.offerList, player.playerId, 1)
        }, null);
        // Each tab gets its options entry by tab index: 0 for the player's items, 1 for the offer
        // list.
        DialogManager.getInstance().setTabAction(CityMapScreen.getInstance().buildOptionsEntry(player.items, 0, 0, false), 0);
        DialogManager.getInstance().setTabAction(CityMapScreen.getInstance().buildOptionsEntry(GameMidlet.offerList, 1, 0, true), 1);
        if (GameCanvas.currentScreen != DialogManager.getInstance()) {
            DialogManager.getInstance().onEnter();
        }
    }

    /**
     * text becomes the label drawn above the grid, param the command number and iconId the cell in
     * PopupMenu.iconSheet.
     */
    public final MenuItem createIconItem(String text, int param, int iconId) {
        return new SpriteMenuItem(text, param, iconId);
    }

    /**
     * The DelegatingCommand's execute forwards to the given action.
     */
    public final MenuItem createActionItem(String name, Action action, int iconId) {
        return new IconMenuItem(name, new DelegatingCommand(action), iconId);
    }

    /**
     * Replaces the grid, recomputes the layout for the current screen, restarts the slide-in and
     * enters this screen. The screen must be at least one stride wide, since columns is a divisor
     * in tick, input and paint.
     */
    public final void setItems(Vector list) {
        this.items = list;
        if (GameCanvas.largeScreen) {
            // 40 at scale 1 and 100 at scale 2 (80 + 20), plus 20 in mode 1 on screens wider than
            // 300.
            this.itemSize = 40 * Layout.scale + 20 * (Layout.scale-1);
            if (GameCanvas.mode == 1 && GameCanvas.screenWidth > 300) {
                this.itemSize += 20;
            }
        } else {
            this.itemSize = 30;
        }
        this.itemStride = this.itemSize + 2 * Layout.scale;
        this.offsetY = Layout.rowHeight * 2;
        this.offsetX = 0;
        // Example at scale 2, width 480: stride 104 and 4 columns; nine items span 936 pixels, so
        // the four full columns are centered with offsetX (480 - 416) / 2 = 32.
        this.columns = GameCanvas.screenWidth / this.itemStride;
        if (list.size() * this.itemStride < GameCanvas.screenWidth) {
            this.offsetX = (GameCanvas.screenWidth - list.size() * this.itemStride) / 2;
        } else {
            this.offsetX = (GameCanvas.screenWidth - this.columns * this.itemStride) / 2;
        }
        // items start off-screen and slide into place in tick()
        this.itemOffsets = new short[list.size()];
        for (int i = 0; i < this.itemOffsets.length; i++) {
            this.itemOffsets[i] = -40;
        }
        if (this.selectedIndex >= list.size()) {
            this.selectedIndex = 0;
        }
        // close clears this highlight again.
        if (CityMapScreen.selectedPlayer != null && GameCanvas.mode > 0) {
            CityMapScreen.selectedPlayer.highlighted = true;
        }
        if (GameCanvas.mode > 0) {
            // In non-zero modes the grid sits near the bottom: with height 320, nine items, 4
            // columns and itemSize 100 this gives 320 - 3 * 100 / 2 = 170.
            this.offsetY = GameCanvas.height - (1 + list.size() / this.columns) * this.itemSize / 2;
        }
        this.onEnter();
        // Mode 0 gets Choose on the right soft key, which close removes again.
        if (GameCanvas.mode == 0) {
            this.rightCommand = this.chooseCommand;
        }
    }

    /**
     * The parent keeps running underneath while the grid is shown.
     */
    public final void tick() {
        this.parentScreen.tick();
        for (int i = 0; i < this.itemOffsets.length; i++) {
            if (this.itemOffsets[i] != i % this.columns * this.itemStride) {
                // Moves a third of the remaining distance with integer division, so from -40
                // toward 0 it goes -27, -18, -12, -8, -6, -4, -3, -2 and then stays, since steps
                // under 3 pixels round to 0.
                this.itemOffsets[i] += (i % this.columns * this.itemStride - this.itemOffsets[i]) / 3;
            }
        }
    }

    /**
     * A press hit-tests slots from last to first using their animated positions, and a press
     * outside every slot closes the grid. A release fires only if it lands on the slot that was
     * pressed.
     */
    public final void handleInput() {
        if (GameCanvas.pointerPressed) {
            boolean pressed = false;
            for (int i = this.items.size() - 1; i >= 0; i--) {
                if (GameCanvas.isPointerIn(this.itemOffsets[i] + this.offsetX,
                        this.offsetY + i / this.columns * this.itemStride, this.itemSize, this.itemSize)) {
                    this.selectedIndex = i;
                    this.dragging = true;
                    this.selectionHeld = false;
                    pressed = true;
                    this.pressTime = System.currentTimeMillis() / 100L;
                    break;
                }
            }
            if (!pressed) {
                this.close();
            }
        }
        if (this.dragging) {
            // Holding longer than 10 tenths, just over a second, drops the highlight.
            if (System.currentTimeMillis() / 100L - this.pressTime > 10L) {
                this.selectionHeld = true;
            }
            if (GameCanvas.pointerReleased) {
                this.dragging = false;
                this.selectionHeld = true;
                for (int i = this.items.size() - 1; i >= 0; i--) {
                    if (GameCanvas.isPointerIn(this.itemOffsets[i] + this.offsetX,
                            this.offsetY + i / this.columns * this.itemStride, this.itemSize, this.itemSize)) {
                        // A release on another slot only ends the drag; handleCommand(1, -1)
                        // closes again and then runs the selected item.
                        if (i == this.selectedIndex) {
                            this.close();
                            this.handleCommand(1, -1);
                        }
                        break;
                    }
                }
                // Clearing the flag consumes this release.
                GameCanvas.pointerReleased = false;
            }
        }
        // Keys 4 and 6 step left and right through the whole list, wrapping at both ends.
        if (GameCanvas.isKeyDown(4)) {
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
        } else if (GameCanvas.isKeyDown(6)) {
            this.selectedIndex++;
            if (this.selectedIndex >= this.items.size()) {
                this.selectedIndex = 0;
            }
        } else if (GameCanvas.isKeyDown(2)) {
            // Example with 4 columns and 10 items: from 1, up gives -3, then 1 + 8 = 9; from 3 it
            // gives 11, past the end, so the selection stays.
            int index = this.selectedIndex - this.columns;
            if (index < 0) {
                // wrap to the same column in the last row
                index = this.columns + index;
                index += (this.items.size() - 1) / this.columns * this.columns;
                if (index < this.items.size()) {
                    this.selectedIndex = index;
                }
            } else {
                this.selectedIndex = index;
            }
        } else if (GameCanvas.isKeyDown(8)) {
            // Down past the end wraps to the same column of the first row: 7 + 4 = 11 is past 10
            // items, so 11 % 4 = 3.
            this.selectedIndex += this.columns;
            if (this.selectedIndex >= this.items.size()) {
                this.selectedIndex %= this.columns;
            }
        }
        super.handleInput();
    }

    /**
     * Layers back to front: the parent's overlay, the canvas overlay, the player at its scaled
     * world position minus the camera, the selected item's label 15 pixels above the grid, then
     * the slots.
     */
    public final void paint(Graphics g) {
        this.parentScreen.paintOverlay(g);
        GameCanvas.drawOverlay(g);
        GameMidlet.player.paintAt(g, GameMidlet.player.x * Layout.scale - Camera.getInstance().x, GameMidlet.player.y * Layout.scale - Camera.getInstance().y);
        MenuItem selected = (MenuItem) this.items.elementAt(this.selectedIndex);
        GameCanvas.font.drawString(g, selected.text, GameCanvas.centerX, this.offsetY - 15, 2);
        g.translate(this.offsetX, this.offsetY);
        // Slots are drawn last to first, so lower indexes end up on top; frame 4 marks the
        // selection unless selectionHeld. Each item paints at its slot centre, half a stride in
        // from the slot corner.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            MenuItem item = (MenuItem) this.items.elementAt(i);
            int frame = 0;
            if (i == this.selectedIndex && !this.selectionHeld) {
                frame = 4;
            }
            GameCanvas.menuRenderer.drawSlot(g, this.itemOffsets[i], i / this.columns * this.itemStride, this.itemSize, this.itemSize, frame);
            item.paint(g, this.itemStride / 2 + this.itemOffsets[i], this.itemStride / 2 + i / this.columns * this.itemStride);
        }
        // Undoes the translate so super.paint draws in screen coordinates.
        g.translate(-this.offsetX, -this.offsetY);
        super.paint(g);
    }
}
