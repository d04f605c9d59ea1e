/*
 * Decodes farm-related server packets and applies them to the client's farm state, player stats,
 * image caches and on-screen prompts. The packet type picks one case, and that case reads its
 * fields from p.getInput() in a fixed order. Most purchase and upgrade cases share one shape: a
 * leading status byte of 0 carries a prompt text, which is shown with commands routed back to
 * FarmScreen.instance; any other status carries the cost, which is deducted before the farm is
 * refreshed. The readPlotState and readAnimalState helpers decode per-plot and per-animal records,
 * both for single updates and inside readFarmSnapshot. readFarmSnapshot builds whole plot and
 * animal lists and hands them to FarmScreen.enterMap.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/** Handles the farm's messages (stage 10) while it is the dispatcher's delegate. */
public final class FarmMessageHandler
extends PacketWriter
implements PacketListener {
    public static FarmMessageHandler instance;

    /**
     * Every field is read in exactly the order the case expects, because the stream carries no
     * tags. A wrong or short read throws, and the catch at the end prints the exception. Any
     * fields assigned before the throw keep their new values. Types not listed fall to default and
     * return without reading anything.
     */
    public final void onMessage(Packet p) {
        try {
            switch (p.type) {
                case 51: {
                    // The count is a signed byte, so a value above 127 arrives negative and the
                    // array allocation throws, which ends up in the outer catch.
                    byte n = p.getInput().readByte();
                    short[] keys = new short[n];
                    short[] values = new short[n];
                    for (int i = 0; i < n; ++i) {
                        keys[i] = p.getInput().readShort();
                        values[i] = p.getInput().readShort();
                    }
                    // Java evaluates the arguments left to right, so the first readInt after the
                    // pairs becomes the third argument and the second becomes the fourth.
                    Effects.loadValueTable(n, values, p.getInput().readInt(), p.getInput().readInt());
                    break;
                }
                case 55: {
                    // available() gives the bytes left in the packet, so everything after the type
                    // is treated as one opaque payload.
                    byte[] d = new byte[p.getInput().available()];
                    p.getInput().read(d);
                    Effects.loadImageBytes(d);
                    break;
                }
                case 56: {
                    // Same layout as type 55, with the whole remainder handed to the sprite loader
                    // instead.
                    byte[] d = new byte[p.getInput().available()];
                    p.getInput().read(d);
                    Effects.loadSpriteBytes(d);
                    break;
                }
                case 82: {
                    // The payload is a short key, then a short byte length, then that many bytes.
                    // The key is stored as its decimal text, so key 82 becomes "82".
                    short k = p.getInput().readShort();
                    byte[] b = new byte[p.getInput().readShort()];
                    p.getInput().read(b);
                    Effects.imageCache.put(k + "", new ImageFrame(MathUtil.decodeImage(b)));
                    break;
                }
                case 69: {
                    String s = p.getInput().readUTF();
                    // The result of getInstance is discarded; only the call's side effects matter
                    // before the static showPopup.
                    FarmScreen.getInstance();
                    FarmScreen.showPopup(s);
                    break;
                }
                case 54: {
                    short x = p.getInput().readShort();
                    short y = p.getInput().readShort();
                    // The count is read unsigned, so up to 65535 tile bytes follow, read one at a
                    // time.
                    int m = p.getInput().readUnsignedShort();
                    byte[] i = new byte[m];
                    for (int j = 0; j < m; ++j) {
                        i[j] = p.getInput().readByte();
                    }
                    Effects.loadTileChunk(x, y, i);
                    break;
                }
                case 93: {
                    // A zero status shows the text as a confirm with command 11 and returns before
                    // any price is read. Otherwise an int price is taken from stats[2] and
                    // pendingHelp is cleared.
                    if (p.getInput().readByte() == 0) {
                        String s = p.getInput().readUTF();
                        GameCanvas.showConfirm(s, 11, FarmScreen.instance);
                        return;
                    }
                    int price = p.getInput().readInt();
                    GameMidlet.player.stats[2] -= price;
                    FarmScreen.pendingHelp = 0;
                    break;
                }
                case 80: {
                    // A zero status builds a three-entry menu: OK sends command 3, Cancel sends 4,
                    // and the shared back item closes it. Otherwise a currency byte picks the stat
                    // to charge: 0 charges stats[1] and any other value charges stats[2]. The own
                    // farm is then re-requested and reloadPending is set.
                    if (p.getInput().readByte() == 0) {
                        String s = p.getInput().readUTF();
                        Vector<MenuItem> c = new Vector<MenuItem>();
                        c.addElement(new MenuItem(Strings.labelOk, 3, FarmScreen.instance));
                        c.addElement(new MenuItem(Strings.labelCancel, 4, FarmScreen.instance));
                        c.addElement(GameCanvas.backItem);
                        GameCanvas.showMenu(s, c);
                        return;
                    }
                    byte currency = p.getInput().readByte();
                    short price = p.getInput().readShort();
                    GameCanvas.showFloat(-price, GameMidlet.player.x, GameMidlet.player.y, -1);
                    if (currency == 0) {
                        GameMidlet.player.stats[1] -= price;
                    } else {
                        GameMidlet.player.stats[2] -= price;
                    }
                    GameCanvas.refresh();
                    FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
                    FarmScreen.reloadPending = true;
                    break;
                }
                case 81: {
                    // Same layout and effects as type 80, but the prompt menu sends commands 5 and
                    // 6.
                    if (p.getInput().readByte() == 0) {
                        String s = p.getInput().readUTF();
                        Vector<MenuItem> c = new Vector<MenuItem>();
                        c.addElement(new MenuItem(Strings.labelOk, 5, FarmScreen.instance));
                        c.addElement(new MenuItem(Strings.labelCancel, 6, FarmScreen.instance));
                        c.addElement(GameCanvas.backItem);
                        GameCanvas.showMenu(s, c);
                        return;
                    }
                    byte currency = p.getInput().readByte();
                    short price = p.getInput().readShort();
                    GameCanvas.showFloat(-price, GameMidlet.player.x, GameMidlet.player.y, -1);
                    if (currency == 0) {
                        GameMidlet.player.stats[1] -= price;
                    } else {
                        GameMidlet.player.stats[2] -= price;
                    }
                    GameCanvas.refresh();
                    FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, true);
                    FarmScreen.reloadPending = true;
                    break;
                }
                case 84: {
                    // A zero status shows a confirm with command 7. On success, stats[1] is
                    // charged and the stall countdown restarts. For example, 5 minutes gives
                    // remainingSeconds 300, measured from lastTickMillis taken now.
                    if (p.getInput().readByte() == 0) {
                        String s = p.getInput().readUTF();
                        GameCanvas.showConfirm(s, 7, FarmScreen.instance);
                        return;
                    }
                    int price = p.getInput().readInt();
                    int minutes = p.getInput().readShort();
                    GameMidlet.player.stats[1] -= price;
                    FarmScreen.stall.remainingSeconds = minutes * 60;
                    FarmScreen.stall.lastTickMillis = System.currentTimeMillis();
                    GameCanvas.showFloat(-price, GameMidlet.player.x, GameMidlet.player.y, -1);
                    break;
                }
                case 83: {
                    // A false flag leaves the stall unchanged. A true flag is followed by the new
                    // image id, and the stall level goes up by one.
                    if (!p.getInput().readBoolean()) return;
                    FarmScreen.stall.imageId = p.getInput().readShort();
                    ++FarmScreen.stall.level;
                    break;
                }
                case 86: {
                    // A zero status shows a confirm with command 8. On success the charge goes
                    // through setGold with stats[2] minus the price, the stall timer is zeroed and
                    // the stall level rises.
                    if (p.getInput().readByte() == 0) {
                        String s = p.getInput().readUTF();
                        GameCanvas.showConfirm(s, 8, FarmScreen.instance);
                        return;
                    }
                    int price = p.getInput().readInt();
                    FarmScreen.stall.imageId = p.getInput().readShort();
                    GameCanvas.showFloat(-price, GameMidlet.player.x, GameMidlet.player.y, -1);
                    GameMidlet.player.setGold(GameMidlet.player.stats[2] - price);
                    FarmScreen.stall.remainingSeconds = 0;
                    ++FarmScreen.stall.level;
                    break;
                }
                case 85: {
                    // Both shorts are passed straight to rewardSale with no local state change.
                    short itemId = p.getInput().readShort();
                    short value = p.getInput().readShort();
                    FarmScreen.getInstance();
                    FarmScreen.rewardSale(itemId, value);
                    break;
                }
                case 91: {
                    // On a normal tile, the second short is minutes and becomes seconds: 3 minutes
                    // gives pendingHelp 180.
                    short tile = p.getInput().readShort();
                    // -1 is a sentinel: no second short follows and landTile drops to 0.
                    if (tile == -1) {
                        FarmScreen.landTile = 0;
                    } else {
                        short minutes = p.getInput().readShort();
                        FarmScreen.landTile = tile;
                        FarmScreen.pendingHelp = minutes * 60;
                    }
                    GameCanvas.refresh();
                    break;
                }
                case 92: {
                    // This type has no payload. It uses the landTile left by type 91, adds one
                    // unit of that tile's item to storage (merging with an existing entry), then
                    // clears landTile.
                    TileData t = Effects.findTile(FarmScreen.landTile);
                    // The tile's width field serves as the item id, both for the definition lookup
                    // and for the storage entry.
                    SpriteEntry def = FarmScreen.findItemDef(t.width);
                    EntryFinder e = FarmScreen.findStorageItem(t.width);
                    if (e != null) {
                        ++e.amount;
                    } else {
                        e = new EntryFinder();
                        e.id = t.width;
                        e.amount = 1;
                        FarmScreen.storage.addElement(e);
                    }
                    // The floating icon uses the definition's sprite at the stored land label
                    // position, with a value of 0.
                    GameCanvas.showFloat(0, FarmScreen.landLabelX, FarmScreen.landLabelY, def.spriteId, -1);
                    FarmScreen.landTile = 0;
                    break;
                }
                case 94: {
                    // A zero status shows a menu with commands 13 and 14. Unlike types 80 and 81,
                    // currency 1 charges stats[1] here and any other value charges stats[2].
                    if (p.getInput().readByte() == 0) {
                        String s = p.getInput().readUTF();
                        Vector<MenuItem> c = new Vector<MenuItem>();
                        c.addElement(new MenuItem(Strings.labelOk, 13, FarmScreen.instance));
                        c.addElement(new MenuItem(Strings.labelCancel, 14, FarmScreen.instance));
                        c.addElement(GameCanvas.backItem);
                        GameCanvas.showMenu(s, c);
                        return;
                    }
                    byte currency = p.getInput().readByte();
                    int price = p.getInput().readInt();
                    if (currency == 1) {
                        GameMidlet.player.stats[1] -= price;
                    } else {
                        GameMidlet.player.stats[2] -= price;
                    }
                    // The new capacity comes before the message text. After the level bump,
                    // enterMap is rerun with FarmScreen's current fields so the map is rebuilt at
                    // the new size.
                    FarmScreen.maxCapacity = p.getInput().readInt();
                    ++FarmScreen.level;
                    GameCanvas.showMessage(p.getInput().readUTF());
                    FarmScreen.getInstance().enterMap(FarmScreen.worldId, FarmScreen.plots, FarmScreen.animals, FarmScreen.expandCols, FarmScreen.expandRows, FarmScreen.landTile, FarmScreen.pendingHelp);
                    break;
                }
                case 90: {
                    // A zero status shows a menu with commands 9 and 10. On success the message
                    // text is read before the plot lookup, so the stream is fully consumed even if
                    // plotIndex is out of range.
                    if (p.getInput().readByte() == 0) {
                        String s = p.getInput().readUTF();
                        Vector<MenuItem> c = new Vector<MenuItem>();
                        c.addElement(new MenuItem(Strings.labelOk, 9, FarmScreen.instance));
                        c.addElement(new MenuItem(Strings.labelCancel, 10, FarmScreen.instance));
                        c.addElement(GameCanvas.backItem);
                        GameCanvas.showMenu(s, c);
                        return;
                    }
                    byte currency = p.getInput().readByte();
                    int price = p.getInput().readInt();
                    byte plotIndex = p.getInput().readByte();
                    if (currency == 1) {
                        GameMidlet.player.stats[1] -= price;
                    } else {
                        GameMidlet.player.stats[2] -= price;
                    }
                    GameCanvas.showMessage(p.getInput().readUTF());
                    ((FarmPlot)FarmScreen.plots.elementAt(plotIndex)).plotLevel += 1;
                    FarmScreen.getInstance().enterMap(FarmScreen.worldId, FarmScreen.plots, FarmScreen.animals, FarmScreen.expandCols, FarmScreen.expandRows, FarmScreen.landTile, FarmScreen.pendingHelp);
                    break;
                }
                case 95: {
                    // The first two ints are minutes, converted to seconds here; 2 minutes gives
                    // 120. The next three ints and the string fill the text lines in order.
                    int v1 = p.getInput().readInt() * 60;
                    int v2 = p.getInput().readInt() * 60;
                    int t = p.getInput().readInt();
                    int w = p.getInput().readInt();
                    int z = p.getInput().readInt();
                    String s = p.getInput().readUTF();
                    String info = "";
                    info = new StringBuffer(String.valueOf(info)).append("Trạng thái nông trại:\n").toString();
                    // Each bar gets the seconds value, or -1 when the value is 0. The positive or
                    // non-positive branch then picks which of the two status lines is appended.
                    Dialog.barValues = new int[2];
                    Dialog.barValues[0] = v1 == 0 ? -1 : v1;
                    info = v1 > 0 ? new StringBuffer(String.valueOf(info)).append("\u011920B\u1ea3o v\u1ec7\n").toString() : new StringBuffer(String.valueOf(info)).append("\u011920Kh\u00f4ng \u0111\u01b0\u1ee3c b\u1ea3o v\u1ec7\n").toString();
                    Dialog.barValues[1] = v2 == 0 ? -1 : v2;
                    info = new StringBuffer(String.valueOf(info)).append("Trạng thái trộm:\n").toString();
                    info = v2 > 0 ? new StringBuffer(String.valueOf(info)).append("\u011920Ch\u1edd\n").toString() : new StringBuffer(String.valueOf(info)).append("\u011920C\u00f3 th\u1ec3 tr\u1ed9m\n").toString();
                    info = new StringBuffer(String.valueOf(info)).append("Điểm số trộm trong ngày: ").append(t).append("\n").toString();
                    info = new StringBuffer(String.valueOf(info)).append("Điểm số bị trộm trong ngày: ").append(w).append("\n").toString();
                    info = new StringBuffer(String.valueOf(info)).append("Hệ số thành tích: ").append(z).append("\n").toString();
                    info = new StringBuffer(String.valueOf(info)).append("Danh hiệu: ").append(s).toString();
                    // Clearing the static instance makes getInstance create a new dialog, so no
                    // state from an earlier dialog carries over. The dialog gets a left command 16
                    // routed to FarmScreen and becomes the active dialog.
                    Dialog.instance = null;
                    Dialog.getInstance().show(new Hashtable(), Strings.farmStatusTitle, info, (byte) -1);
                    Dialog.getInstance().leftCommand = new MenuItem("Trộm", 16, FarmScreen.getInstance());
                    GameCanvas.activeDialog = Dialog.getInstance();
                    break;
                }
                case 79: {
                    // Outside the two farm maps the packet is dropped unread.
                    if (FarmMessageHandler.isInvalidState()) return;
                    byte idx = p.getInput().readByte();
                    byte templateId = p.getInput().readByte();
                    // A template of -1 ends the packet, and the animal is left untouched.
                    if (templateId == -1) return;
                    // The animal's template is replaced before its state is read, so
                    // showValueChange compares the old produce with the new value on the same
                    // object.
                    FarmObject animal = FarmScreen.findAnimal(idx);
                    animal.templateId = templateId;
                    FarmMessageHandler.readAnimalState(animal, p);
                    FarmScreen.getInstance();
                    FarmScreen.updateAnimalGrowth();
                    break;
                }
                case 78: {
                    // Same map guard as type 79. Then a plot index, a crop id and a full plot
                    // record are read and the plot is redrawn. A bad index throws from elementAt
                    // into the outer catch.
                    if (FarmMessageHandler.isInvalidState()) return;
                    byte idx = p.getInput().readByte();
                    FarmPlot plot = (FarmPlot)FarmScreen.plots.elementAt(idx);
                    plot.cropId = p.getInput().readByte();
                    FarmMessageHandler.readPlotState(plot, p);
                    FarmScreen.getInstance().refreshPlot(idx);
                    break;
                }
                case 74: {
                    byte animalId = p.getInput().readByte();
                    short count = p.getInput().readShort();
                    FarmScreen.getInstance();
                    FarmScreen.showProductGain(animalId, count);
                    break;
                }
                case 71: {
                    // The slot id is a single byte here, while type 62 reads a short id plus an
                    // amount byte, and both feed applyItem.
                    EntryFinder slot = new EntryFinder();
                    slot.id = p.getInput().readByte();
                    int value = p.getInput().readInt();
                    byte statIndex = p.getInput().readByte();
                    FarmScreen.getInstance();
                    FarmScreen.applyItem(slot, value, statIndex);
                    break;
                }
                case 72: {
                    byte mode = p.getInput().readByte();
                    String text = p.getInput().readUTF();
                    FarmScreen.getInstance().showConfirm(mode, text);
                    break;
                }
                case 65: {
                    // The leading byte is skipped. The warehouse entry for the code loses one unit
                    // and is removed once its amount reaches 0 or below. An unknown definition or
                    // a missing entry stops the case with no change.
                    p.getInput().readByte();
                    short code = p.getInput().readShort();
                    SpriteEntry def = FarmScreen.findItemDef(code);
                    if (def == null) return;
                    EntryFinder entry = EntryFinder.findById(FarmScreen.warehouse, code);
                    if (entry == null) return;
                    --entry.amount;
                    if (entry.amount > 0) return;
                    FarmScreen.warehouse.removeElement(entry);
                    break;
                }
                case 64: {
                    // The leading int is skipped; only the plot index and seed id are used.
                    p.getInput().readInt();
                    byte plotIndex = p.getInput().readByte();
                    byte seedId = p.getInput().readByte();
                    FarmScreen.getInstance().plantSeed(plotIndex, seedId);
                    break;
                }
                case 76: {
                    MessageDispatcher.readPositionUpdate(p);
                    break;
                }
                case 77: {
                    MessageDispatcher.readChatBubble(p);
                    break;
                }
                case 60: {
                    // Seed entries with an id above 100 go to a separate list: id 101 goes there
                    // and id 100 stays with the seeds.
                    byte seedCount = p.getInput().readByte();
                    Vector<EntryFinder> seeds = new Vector<EntryFinder>();
                    Vector<EntryFinder> tradeItems = new Vector<EntryFinder>();
                    for (int i = 0; i < seedCount; ++i) {
                        EntryFinder entry = new EntryFinder();
                        entry.id = p.getInput().readByte();
                        entry.amount = p.getInput().readShort();
                        if (entry.id > 100) {
                            tradeItems.addElement(entry);
                            continue;
                        }
                        seeds.addElement(entry);
                    }
                    byte cargoCount = p.getInput().readByte();
                    Vector<EntryFinder> cargo = new Vector<EntryFinder>();
                    for (int i = 0; i < cargoCount; ++i) {
                        EntryFinder entry = new EntryFinder();
                        entry.id = p.getInput().readByte();
                        entry.amount = p.getInput().readShort();
                        cargo.addElement(entry);
                    }
                    // Gold, coins and gems are set directly from the packet, between the cargo
                    // list and the item list.
                    GameMidlet.player.stats[1] = p.getInput().readInt();
                    GameMidlet.player.coins = p.getInput().readByte();
                    GameMidlet.player.gems = p.getInput().readByte();
                    byte warehouseCount = p.getInput().readByte();
                    Vector<EntryFinder> warehouse = new Vector<EntryFinder>();
                    for (int i = 0; i < warehouseCount; ++i) {
                        EntryFinder entry = new EntryFinder();
                        entry.id = p.getInput().readShort();
                        entry.amount = p.getInput().readShort();
                        warehouse.addElement(entry);
                    }
                    byte storageCount = p.getInput().readByte();
                    Vector<EntryFinder> storage = new Vector<EntryFinder>();
                    for (int i = 0; i < storageCount; ++i) {
                        EntryFinder entry = new EntryFinder();
                        entry.id = p.getInput().readShort();
                        entry.amount = p.getInput().readShort();
                        storage.addElement(entry);
                    }
                    byte level = p.getInput().readByte();
                    int capacity = p.getInput().readInt();
                    FarmScreen.getInstance();
                    FarmScreen.loadData(seeds, cargo, warehouse, storage, level, capacity);
                    // If stateCodesA is 0, the current map is not a farm map and mapId is not 25,
                    // the client loads assets, enters region 25 and requests its own farm with
                    // false. It returns right after.
                    if (Effects.stateCodesA == 0 && FarmMessageHandler.isInvalidState() && GameMap.mapId != 25) {
                        Effects.loadAssetsStub();
                        RegionSender.getInstance().enterRegion(25, 0);
                        FarmScreen.loadAssets();
                        FarmScreen.getInstance().requestFarm(GameMidlet.player.playerId, false);
                        return;
                    }
                    break;
                }
                case 61: {
                    // A full farm snapshot is decoded by readFarmSnapshot, which ends by calling
                    // enterMap.
                    FarmMessageHandler.readFarmSnapshot(p);
                    break;
                }
                case 62: {
                    EntryFinder slot = new EntryFinder();
                    slot.id = p.getInput().readShort();
                    slot.amount = p.getInput().readByte();
                    int statValue = p.getInput().readInt();
                    byte statIndex = p.getInput().readByte();
                    FarmScreen.getInstance();
                    FarmScreen.applyItem(slot, statValue, statIndex);
                    break;
                }
                case 66: {
                    // The plot index and collected count go straight to collectPlot.
                    byte plotIndex = p.getInput().readByte();
                    short count = p.getInput().readShort();
                    FarmScreen.getInstance();
                    FarmScreen.collectPlot(plotIndex, count);
                    break;
                }
                case 67: {
                    FarmScreen.getInstance();
                    // The int is read and discarded before leaving the farm.
                    p.getInput().readInt();
                    FarmScreen.leaveToHome();
                    break;
                }
                case 70: {
                    int ownerId = p.getInput().readInt();
                    int value = p.getInput().readInt();
                    byte statIndex = p.getInput().readByte();
                    String text = p.getInput().readUTF();
                    FarmScreen.getInstance();
                    FarmScreen.showMessageFor(ownerId, value, statIndex, text);
                    break;
                }
                case 73: {
                    p.getInput().readInt();
                    byte animalId = p.getInput().readByte();
                    int coins = p.getInput().readInt();
                    FarmScreen.getInstance();
                    FarmScreen.removeAnimal(animalId, coins);
                    break;
                }
                case 63: {
                    int count = p.getInput().readInt();
                    int coins = p.getInput().readInt();
                    short code = p.getInput().readShort();
                    FarmScreen.getInstance().onSold(count, coins, code);
                    break;
                }
                case 75: {
                    // The level goes through setLevel, while the second int is written directly
                    // into stats[1], followed by a message text.
                    int lv = p.getInput().readInt();
                    int hp = p.getInput().readInt();
                    GameMidlet.player.setLevel(lv);
                    GameMidlet.player.stats[1] = hp;
                    GameCanvas.showMessage(p.getInput().readUTF());
                    break;
                }
                case 96: {
                    // A zero status shows a confirm whose choice is handled by a
                    // StealVisitConfirm. A false second flag shows the text and stops. Otherwise
                    // the visit price and guest name are stored, guestMode is set, and the rest
                    // has the same layout as type 61.
                    if (p.getInput().readByte() == 0) {
                        String text = p.getInput().readUTF();
                        GameCanvas.showConfirm(text, new StealVisitConfirm());
                        return;
                    }
                    if (!p.getInput().readBoolean()) {
                        GameCanvas.showMessage(p.getInput().readUTF());
                        return;
                    }
                    FarmScreen.visitPrice = p.getInput().readShort();
                    FarmScreen.guestName = p.getInput().readUTF();
                    FarmScreen.guestMode = true;
                    FarmMessageHandler.readFarmSnapshot(p);
                    break;
                }
                case 97: {
                    short code = p.getInput().readShort();
                    // A code of -1 means no count follows, and a fixed message is shown instead.
                    // Other codes choose the icon source by range: 30 is a seed, 60 is an object
                    // template, and 120 is an item definition. Negative codes other than -1 take
                    // the seed branch.
                    if (code == -1) {
                        GameCanvas.showMessage("Nhà kho trống");
                        return;
                    }
                    short count = p.getInput().readShort();
                    if (code < 50) {
                        SeedInfo sf = Catalog.seedById(code);
                        // Frame slot 5 of the seed picks the sheet region. Each coordinate is
                        // multiplied by Layout.scale, so srcX 4 at scale 2 becomes 8.
                        SheetRegion frame = Catalog.frames[sf.frameIndices[5]];
                        ImageFrame img = Catalog.getSheet(frame.tileId);
                        int srcX = frame.srcX * Layout.scale;
                        int srcY = frame.srcY * Layout.scale;
                        // srcW holds the scaled source width and srcH the scaled height. They
                        // are passed as the third and fourth clip arguments.
                        int srcW = frame.srcWidth * Layout.scale;
                        int srcH = frame.srcHeight * Layout.scale;
                        GameCanvas.showFloat(count, GameMidlet.player.x, GameMidlet.player.y - GameMidlet.player.offsetY, MathUtil.cropImage(srcX, srcY, srcW, srcH, img.image), -1);
                        FarmScreen.addProduct(sf, count);
                    } else if (code < 100) {
                        // Templates between 50 and 99 add to the harvest count and float the
                        // template's icon above the player.
                        ObjectTemplate obj = Catalog.templateById(code);
                        FarmScreen.addHarvestCount(obj, count);
                        GameCanvas.showFloat(count, GameMidlet.player.x, GameMidlet.player.y - GameMidlet.player.offsetY, obj.iconId, -1);
                    } else {
                        SpriteEntry def = FarmScreen.findItemDef(code);
                        GameCanvas.showFloat(count, GameMidlet.player.x, GameMidlet.player.y - GameMidlet.player.offsetY, def.spriteId, -1);
                    }
                    GameCanvas.refresh();
                    break;
                }
                default:
                    return;
            }
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // True when the current screen is neither of the two farm screens.
    private static boolean isInvalidState() {
        // Maps 24 and 53 count as valid, so for example map 25 returns true.
        return GameMap.mapId != 24 && GameMap.mapId != 53;
    }

    /**
     * Reads growMinutes, soil, wither, needsWater, bugs and weeds in that order. showValueChange runs
     * before each old value is overwritten so it can compare old and new.
     */
    private static void readPlotState(FarmPlot plot, Packet p) throws IOException {
        // The growth minutes come first; each field is compared with showValueChange before the
        // plot's old value is replaced.
        short growMinutes = p.getInput().readShort();
        FarmScreen.showValueChange(plot.growMinutes, growMinutes, plot, null);
        plot.growMinutes = growMinutes;
        // growSeconds is growMinutes times 60, so 2 minutes gives 120.
        plot.growSeconds = plot.growMinutes * 60;
        byte soil = p.getInput().readByte();
        FarmScreen.showValueChange(plot.soil, soil, plot, null);
        plot.soil = soil;
        // Wither and needsWater are assigned with no change display or icon.
        plot.wither = p.getInput().readByte();
        plot.needsWater = p.getInput().readBoolean();
        boolean bugs = p.getInput().readBoolean();
        // srcY stays -1 unless a flag goes from true to false, and a negative srcY skips the icon.
        int srcY = -1;
        // An icon is shown only on a true-to-false change. The weeds row (9 units down) wins
        // over the bugs row (0) when both change.
        if (!bugs) {
            if (plot.hasBugs) {
                srcY = 0;
            }
        }
        plot.hasBugs = bugs;
        boolean weeds = p.getInput().readBoolean();
        if (!weeds) {
            if (plot.hasWeeds) {
                srcY = 9 * Layout.scale;
            }
        }
        plot.hasWeeds = weeds;
        if (srcY >= 0) {
            // The icon is drawn 11 pixels right of the tile's left edge. For tileX 3 and tileSize
            // 24 it lands at x 83, cropped 13 by 9 units from wgBox.
            GameCanvas.showFloat(0, plot.tileX * GameMap.tileSize + 11, plot.tileY * GameMap.tileSize, MathUtil.cropImage(0, srcY, 13 * Layout.scale, 9 * Layout.scale, FarmScreen.wgBox.image), -1);
        }
    }

    /**
     * Reads the same flags as readPlotState, with one unused byte between produce and health.
     */
    private static void readAnimalState(FarmObject animal, Packet p) throws IOException {
        // Age is assigned with no comparison, while produce is compared first.
        animal.age = p.getInput().readInt();
        byte produce = p.getInput().readByte();
        FarmScreen.showValueChange(animal.produce, produce, null, animal);
        animal.produce = produce;
        // This byte is read only to keep the stream aligned and is not stored.
        p.getInput().readByte();
        animal.health = p.getInput().readByte();
        animal.hungry = p.getInput().readBoolean();
        boolean firstAilment = p.getInput().readBoolean();
        boolean secondAilment = p.getInput().readBoolean();
        // If both ailments clear together, the second row (13 units down) wins over the first (row
        // 0). The crop is 9 by 13 units from ibBox.
        int srcY = -1;
        if (!firstAilment) {
            if (animal.sickFlags[0]) {
                srcY = 0;
            }
        }
        if (!secondAilment) {
            if (animal.sickFlags[1]) {
                srcY = 13 * Layout.scale;
            }
        }
        if (srcY >= 0) {
            GameCanvas.showFloat(0, animal.x, animal.y - animal.offsetY, MathUtil.cropImage(0, srcY, 9 * Layout.scale, 13 * Layout.scale, FarmScreen.ibBox.image), -1);
        }
        // The flags are updated only after the icon check, because the check needs the old values.
        animal.sickFlags[0] = firstAilment;
        animal.sickFlags[1] = secondAilment;
    }

    /**
     * Layout: a player id, then, unless the id is -1, the plot records and the animal records.
     * After that come cols, rows, the stall block, one level byte per plot, and an optional land
     * tile and help-minutes pair. With an id of -1, count stays 0, so no plot levels are read and
     * empty lists reach enterMap.
     */
    private static void readFarmSnapshot(Packet p) throws IOException {
        int playerId = p.getInput().readInt();
        Vector<FarmPlot> plots = new Vector<FarmPlot>();
        Vector<FarmObject> animals = new Vector<FarmObject>();
        byte count = 0;
        if (playerId != -1) {
            count = p.getInput().readByte();
            for (int i = 0; i < count; ++i) {
                FarmPlot plot = new FarmPlot();
                plot.cropId = p.getInput().readByte();
                // A crop id of -1 marks an empty plot with no state record after it, but the plot
                // still takes its slot so the indexes line up with the level bytes read later.
                if (plot.cropId == -1) {
                    plots.addElement(plot);
                    continue;
                }
                FarmMessageHandler.readPlotState(plot, p);
                plots.addElement(plot);
            }
            byte animalCount = p.getInput().readByte();
            // The crop list and the sprite counters are reset unless this is the farm shown (a friend's too)
            // and the screen is already state 24.
            if (GameMap.mapId != 24 || FarmScreen.worldId != playerId) {
                FollowerSprite.instanceCount = 0;
                ChaserSprite.instanceCount = 0;
                SlidingSprite.instanceCount = 0;
                FarmScreen.animals.removeAllElements();
            }
            for (int i = 0; i < animalCount; ++i) {
                FarmObject animal = null;
                byte animalKind = p.getInput().readByte();
                // Existing animal objects are reused only on map 24 when the stored list is
                // non-empty and its size equals the incoming count. Reused animals compare old and
                // new state in readAnimalState, so change icons can appear.
                int cont = FarmScreen.animals.size();
                if (GameMap.mapId == 24 && cont != 0 && cont == animalCount) {
                    // The findAnimal result is discarded, and the animal is taken by position from
                    // FarmScreen.animals instead.
                    FarmScreen.findAnimal(i);
                    animal = (FarmObject)FarmScreen.animals.elementAt(i);
                } else {
                    ObjectTemplate template = Catalog.templateById(animalKind);
                    if (animalKind != -1) {
                        // Categories 1 to 4 choose the sprite class. For any other category, or a
                        // kind of -1, animal stays null and that entry's state is not read.
                        switch (template.category) {
                            case 1: {
                                animal = new SlidingSprite(i, animalKind);
                                break;
                            }
                            case 2: {
                                animal = new FollowerSprite(i, animalKind);
                                break;
                            }
                            case 3: {
                                animal = new ChaserSprite(i, animalKind);
                                break;
                            }
                            case 4: {
                                animal = new FishSprite(i, animalKind);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
                if (animalKind != -1 && animal != null) {
                    animal.templateId = animalKind;
                    FarmMessageHandler.readAnimalState(animal, p);
                    animals.addElement(animal);
                }
            }
        }
        byte cols = p.getInput().readByte();
        byte rows = p.getInput().readByte();
        // Each snapshot replaces the stall object entirely, so any stall timer from before is
        // dropped.
        FarmScreen.stall = new LevelMarker();
        FarmScreen.stall.level = p.getInput().readShort();
        FarmScreen.stall.imageId = p.getInput().readShort();
        FarmScreen.stall.frameId = p.getInput().readShort();
        FarmScreen.stall.effectType = p.getInput().readShort();
        // These two shorts are read only to reach the timer field.
        p.getInput().readShort();
        p.getInput().readShort();
        // Minutes become seconds, so 10 gives 600, with the tick reference taken now.
        FarmScreen.stall.remainingSeconds = p.getInput().readShort() * 60;
        FarmScreen.stall.lastTickMillis = System.currentTimeMillis();
        // One level byte follows for each plot record read above, in the same order, including
        // empty plots.
        for (int i = 0; i < count; ++i) {
            plots.elementAt(i).plotLevel = p.getInput().readByte();
        }
        short v2 = 0;
        int v1 = 0;
        // The trailing pair is read only if bytes remain. Without it, land tile 0 and 0 help
        // seconds are passed on. When present, the second short is minutes converted to seconds.
        if (p.getInput().available() > 0) {
            v2 = p.getInput().readShort();
            v1 = p.getInput().readShort() * 60;
        }
        // The tile and seconds fill the same argument positions that FarmScreen.landTile and
        // pendingHelp fill in the enterMap calls above.
        FarmScreen.getInstance().enterMap(playerId, plots, animals, cols, rows, v2, v1);
    }
}
