package unnamed;

import java.util.Vector;
import main.GameCanvas;

/**
 * Handles table-level messages. Every message starts with a table id byte and a game type byte,
 * and the rest is read strictly in wire order.
 */
public final class TableMessageHandler extends PacketWriter implements PacketListener {
    private static TableMessageHandler instance = new TableMessageHandler();

    //===============================================
    // Initial register
    //===============================================
    public static void register() {
        // Sets table defaults and links this handler after GameMessageHandler, so it gets the
        // messages that handler passes on.
        TableScreen.maxSeats = 4;
        Flags.activeFlag = Flags.defaultFlag;
        ImageIds.setPanel(0, RoomClient.getInstance());
        GameMessageHandler.instance.nextHandler = instance;
    }

    //===============================================
    // Message handlers
    //===============================================
    public final void onMessage(Packet message) {
        try {
            final byte tableId = message.getInput().readByte();
            final byte gameType = message.getInput().readByte();
            // A message for another table or game type is dropped after only its two header bytes
            // are read.
            if (!TableScreen.matchesScore(tableId, gameType)) {
                return;
            }
            switch (message.type) {
                case 20:
                    // Layout is a seat byte, 13 card bytes, then a game time int.
                    byte seat = message.getInput().readByte();
                    Vector cards = new Vector();
                    for (int i = 0; i < 13; i++) {
                        cards.addElement(new Card(message.getInput().readByte()));
                    }
                    int gameTime = message.getInput().readInt();
                    GameCanvas.refresh();
                    TableScreen.clearReady();
                    RoomClient.getInstance().setHand(gameTime, seat, cards);
                    // Sent only after the hand is stored, as the reply to the deal.
                    PacketSender.getInstance().acknowledgeDeal();
                    return;
                case 21:
                    int count = message.getInput().readInt();
                    // The length is a signed byte, so at most 127 entries. A negative length
                    // throws, and the outer catch drops the message.
                    byte[] mbs = new byte[message.getInput().readByte()];
                    for (int i2 = 0; i2 < mbs.length; i2++) {
                        mbs[i2] = message.getInput().readByte();
                    }
                    int leftTime = message.getInput().readInt();
                    TableScreen.paused = true;
                    RoomClient.getInstance().dealCards(count, mbs, leftTime);
                    RoomClient.getInstance().refresh();
                    return;
                case 49:
                    int old = message.getInput().readInt();
                    int newScore = message.getInput().readInt();
                    boolean outcome = message.getInput().readBoolean();
                    RoomClient.getInstance().update(old, newScore, outcome);
                    return;
                case 50:
                    RoomClient.getInstance().animating = false;
                    RoomClient.getInstance();
                    RoomClient.clear();
                    // The operation and card list are optional. A message with nothing after the
                    // header only clears the table.
                    if (message.getInput().available() > 0) {
                        int operation = message.getInput().readInt();
                        byte[] mbs2 = new byte[message.getInput().readByte()];
                        for (int i3 = 0; i3 < mbs2.length; i3++) {
                            mbs2[i3] = message.getInput().readByte();
                        }
                        RoomClient.getInstance().setCards(operation, mbs2);
                        return;
                    }
                    return;
                case 51:
                    int newOwner = message.getInput().readInt();
                    byte action = message.getInput().readByte();
                    int delta = message.getInput().readInt();
                    int score = message.getInput().readInt();
                    RoomClient.getInstance();
                    RoomClient.showScore(newOwner, action, delta, score);
                    return;
                case 53:
                    int turn = message.getInput().readInt();
                    byte[] mbs3 = new byte[13];
                    // If fewer than 13 card bytes follow, the whole list is dropped, but the chat
                    // line is still shown.
                    try {
                        for (int i4 = 0; i4 < 13; i4++) {
                            mbs3[i4] = message.getInput().readByte();
                        }
                    } catch (Exception e) {
                        mbs3 = null;
                    }
                    GameCanvas.refresh();
                    RoomClient.getInstance();
                    RoomClient.clear();
                    if (mbs3 != null) {
                        RoomClient.getInstance().setCards(turn, mbs3);
                    }
                    TableScreen.showChat(turn, Strings.revealCardsText);
                    return;
                case 54:
                    String newSelected = message.getInput().readUTF();
                    RoomClient.getInstance().showMessage(newSelected);
                    return;
                default:
                    return;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
