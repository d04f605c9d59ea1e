/*
 * Turns server messages into calls on the city map screen, the fishing screen and the dispatcher's
 * shared readers. install builds the single handler once and makes it the dispatcher's delegate.
 * From then on onMessage gets each Packet, switches on msg.type and reads fields from
 * msg.getInput() in the exact order the server wrote them. readItemPacket is public and static so
 * WorldPacketHandler can build players from type 51 the same way. Any failed read is caught and
 * printed, so a bad message is dropped, though steps that already ran stay applied.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Handles region, city and fishing messages. It works only while it is the dispatcher's delegate,
 * which replaces whatever listener was set before.
 */
public final class RegionPacketHandler extends PacketWriter implements PacketListener {

    /**
     * Public and reassignable; it stays null until install runs, and install never replaces a
     * handler that already exists.
     */
    public static RegionPacketHandler instance;

    public static void install() {
        if (instance == null) {
            instance = new RegionPacketHandler();
        }
        // This assignment runs on every call, so calling install again after
        // WorldPacketHandler.register takes routing back to this handler.
        MessageDispatcher.getInstance().delegate = instance;
    }

    @Override
    public final void onMessage(Packet msg) {
        // Catching Exception keeps one malformed message from reaching the dispatcher, but a
        // failed read skips the rest of its case, such as the refresh after an inventory update.
        try {
            // Types with no case fall through with no effect and none of their payload read.
            switch (msg.type) {
                case -69: {
                    main.GameCanvas.showMessage(Strings.kickedTitle, new ShowLoginScreenAction());
                    break;
                }
                case -68: {
                    byte actionType = msg.getInput().readByte();
                    int cityId = msg.getInput().readInt();
                    CityMapScreen.getInstance().onCityAction(actionType, cityId);
                    break;
                }
                case 51: {
                    readItemPacket(msg);
                    break;
                }
                case 53: {
                    int cityId = msg.getInput().readInt();
                    CityMapScreen.getInstance();
                    // The city id from the message is passed to the static removal; the
                    // getInstance result above is not used.
                    CityMapScreen.removePlayer(cityId);
                    break;
                }
                case 54: {
                    MessageDispatcher.readPositionUpdate(msg);
                    break;
                }
                case 55: {
                    MessageDispatcher.readChatBubble(msg);
                    break;
                }
                case 57: {
                    int cityId = msg.getInput().readInt();
                    byte mode = msg.getInput().readByte();
                    CityMapScreen.getInstance();
                    CityMapScreen.applyModeTo(cityId, mode);
                    break;
                }
                case 58: {
                    int cid = msg.getInput().readInt();
                    int iid = msg.getInput().readInt();
                    short kind = msg.getInput().readShort();
                    // The layout depends on kind: with kind 5 the fields are cid, iid, kind, qty
                    // and num; with kind -1 a UTF label sits between kind and qty.
                    String label = "";
                    if (kind == -1) {
                        label = msg.getInput().readUTF();
                    }
                    int qty = msg.getInput().readInt();
                    byte num = msg.getInput().readByte();
                    CityMapScreen.getInstance().onOptionDetailed(cid, iid, kind, label, qty, num);
                    break;
                }
                case 59: {
                    int cid = msg.getInput().readInt();
                    int ents = msg.getInput().readInt();
                    short kind = msg.getInput().readShort();
                    // kind -1 brings a UTF label and leaves param at 0; any other kind brings a
                    // short param and leaves label empty.
                    String label = "";
                    short param = 0;
                    if (kind == -1) {
                        label = msg.getInput().readUTF();
                    } else {
                        param = msg.getInput().readShort();
                    }
                    CityMapScreen.getInstance().onOption(cid, ents, kind, label, param);
                    break;
                }
                case 60: {
                    byte slots = msg.getInput().readByte();
                    // A negative slot count makes this allocation throw, and the catch below drops
                    // the message, so no inventory update and no refresh happen.
                    int[] owned = new int[slots];
                    for (int i = 0; i < slots; i++) {
                        // Each entry is a signed byte widened to int, so owned values range from
                        // -128 to 127.
                        owned[i] = msg.getInput().readByte();
                    }
                    CityMapScreen.getInstance().onInventory(owned);
                    main.GameCanvas.refresh();
                    break;
                }
                case 78: {
                    // Type 78 is accepted and ignored without reading any payload.
                    break;
                }
                case 82: {
                    int plrId = msg.getInput().readInt();
                    FishingScreen.getInstance().addPlayer(plrId);
                    break;
                }
                case 84: {
                    int plrId = msg.getInput().readInt();
                    short n = msg.getInput().readShort();
                    FishingScreen.getInstance().finishPlayer(plrId, n);
                    break;
                }
                case 85: {
                    int plrId = msg.getInput().readInt();
                    FishingScreen.getInstance().removePlayer(plrId);
                    break;
                }
                case 86: {
                    boolean win = msg.getInput().readBoolean();
                    String name = "";
                    // Only a loss carries a name; a win sends just the boolean, and onResult then
                    // gets an empty string.
                    if (!win) {
                        name = msg.getInput().readUTF();
                    }
                    FishingScreen.getInstance().onResult(win, name);
                    break;
                }
                case 87: {
                    int id = msg.getInput().readInt();
                    byte effectType = msg.getInput().readByte();
                    FishingScreen.getInstance();
                    Avatar c;
                    // Both fields are always read, but the rope is built only for a creature that
                    // is found and has moveState 2 or 13; any other case uses up the message and
                    // changes nothing.
                    if ((c = BoardConfig.findCreature(id)) != null
                            && (c.moveState == 2 || c.moveState == 13)) {
                        Rope al = new Rope();
                        // The rope goes into the shared animation list before its points and state
                        // are set.
                        CityMapScreen.animations.addElement(al);
                        al.attachTo(c);
                        al.launch();
                        // The rope end goes right of the creature by 70 plus 35 at scale 2, plus
                        // MathUtil.random(25).
                        al.points[al.pointCount - 1].x = c.x + 70 + (Layout.scale-1) * 35 + MathUtil.random(25);
                        al.points[al.pointCount - 1].y = c.y;
                        // The rope is marked as settled, its throw timer is stopped at -1 and it
                        // is anchored with 1, so it starts at rest at the end point set above.
                        al.settled = 1;
                        al.throwTimer = -1;
                        al.anchorTo(1);
                        // effectType 2 only pulls; 3 also hangs with segment length 2; any other
                        // value leaves a still rope. Each break here leaves the whole switch.
                        if (effectType == 2) {
                            al.pulling = true;
                            break;
                        }
                        if (effectType == 3) {
                            al.pulling = true;
                            al.hanging = true;
                            al.segmentLength = 2;
                            break;
                        }
                    }
                    break;
                }
                case 88: {
                    int opponentId = msg.getInput().readInt();
                    byte slotIndex = msg.getInput().readByte();
                    byte column = msg.getInput().readByte();
                    int itemValue = msg.getInput().readInt();
                    short turnCount = msg.getInput().readShort();
                    FishingScreen.getInstance();
                    Avatar who;
                    // If the creature search fails, the player list is scanned; the loop does not
                    // stop at a match, so the last player with that id is used.
                    if ((who = BoardConfig.findCreature(opponentId)) == null && Owner.players != null) {
                        for (int i = 0; i < Owner.players.size(); i++) {
                            Avatar cc;
                            // Every element is cast to Avatar; any other element type throws and
                            // the catch drops the message.
                            if ((cc = (Avatar) Owner.players.elementAt(i)).playerId == opponentId) {
                                who = cc;
                            }
                        }
                    }
                    if (who != null) {
                        Vector list;
                        (list = new Vector<>()).addElement(new CatchPanel(who, slotIndex, column, itemValue, turnCount));
                        // The dialog opens with one title, one content list holding the single
                        // panel and a one-slot Vector array left null; onEnter then runs at once.
                        DialogManager.getInstance().open(
                                new String[]{Strings.dialogTitle}, new Vector[1], list);
                        DialogManager.getInstance().onEnter();
                    }
                    // The refresh runs even when no player matched and no dialog opened.
                    main.GameCanvas.refresh();
                    break;
                }
                case 91: {
                    int playerId = msg.getInput().readInt();
                    short item = msg.getInput().readShort();
                    short timeout = msg.getInput().readShort();
                    byte[][] data;
                    // A byte gives the row count and each row has a short length prefix; a
                    // negative count or length throws and the catch drops the message.
                    byte[][] rows = data = new byte[msg.getInput().readByte()][];
                    for (int i = 0; i < rows.length; i++) {
                        rows[i] = new byte[msg.getInput().readShort()];
                        msg.getInput().read(rows[i]);
                    }
                    FishingScreen.getInstance().startSequence(playerId, item, timeout, data);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Field order is an int id, a UTF label, a byte item count with one short per item, short x
     * and y, a byte badge, a byte delay and a short icon. The new Avatar is then added to the city
     * map.
     */
    public static void readItemPacket(Packet msg)
			throws IOException {
		Avatar dat;
		(dat = new Avatar()).playerId = msg.getInput().readInt();
		dat.setLabel(msg.getInput().readUTF());
		byte slots = msg.getInput().readByte();

		// A negative or zero count reads no items and does not throw, since no array is sized from
		// it.
		for (int i = 0; i < slots; ++i) {
			dat.addItem(new ItemData(msg.getInput().readShort()));
		}

		dat.x = msg.getInput().readShort();
		dat.y = msg.getInput().readShort();

		dat.badgeId = msg.getInput().readByte();
		// The wire byte is subtracted from 100 and cut back to a byte: 30 gives 70, while -28
		// gives 128, which wraps to -128.
		dat.delay = (byte) (100 - msg.getInput().readByte());
		dat.iconId = msg.getInput().readShort();
		CityMapScreen.getInstance();
		CityMapScreen.addPlayer(dat);
	}
}
