/*
 * Decodes the 13-card game's server messages and hands them to ThirteenCardTable. register puts it
 * on panel 0 and makes it GameMessageHandler's next handler. An exception from a short or
 * malformed message is printed, and the rest of that message is skipped.
 */
package unnamed;

import java.util.Vector;
import main.GameCanvas;

/**
 * Handles the 13-card game's messages. Every message starts with a room byte and a table byte,
 * and the rest is read strictly in wire order.
 */
public final class TableMessageHandler extends PacketWriter implements PacketListener {
    private static TableMessageHandler instance = new TableMessageHandler();

    //===============================================
    // Initial register
    //===============================================
    public static void register() {
        // This shares nextHandler with PlayMessageHandler.register, so whichever runs last is the
        // active game handler.
        TableScreen.maxSeats = 4;
        TableListScreen.selectedRow = TableListScreen.defaultRow;
        RoomListScreen.setPanel(0, ThirteenCardTable.getInstance());
        GameMessageHandler.instance.nextHandler = instance;
    }

    //===============================================
    // Message handlers
    //===============================================
    public final void onMessage(Packet message) {
        try {
            final byte room = message.getInput().readByte();
            final byte table = message.getInput().readByte();
            // A message for another room or table is dropped after only its two header bytes
            // are read.
            if (!TableScreen.isCurrentTable(room, table)) {
                return;
            }
            switch (message.type) {
                case 20:
                    // Seat, 13 card bytes and the game time; acknowledgeDeal is sent only after
                    // setHand.
                    byte seat = message.getInput().readByte();
                    Vector cards = new Vector();
                    for (int i = 0; i < 13; i++) {
                        cards.addElement(new Card(message.getInput().readByte()));
                    }
                    int gameTime = message.getInput().readInt();
                    GameCanvas.refresh();
                    TableScreen.clearReady();
                    ThirteenCardTable.getInstance().setHand(gameTime, seat, cards);
                    PacketSender.getInstance().acknowledgeDeal();
                    return;
                case 21:
                    // Next player id, a count byte, that many card bytes, then the turn time. A
                    // negative count fails the array allocation and lands in the catch below.
                    // paused is set before cardsPlayed and the refresh.
                    int nextId = message.getInput().readInt();
                    byte[] played = new byte[message.getInput().readByte()];
                    for (int i = 0; i < played.length; i++) {
                        played[i] = message.getInput().readByte();
                    }
                    int turnTime = message.getInput().readInt();
                    TableScreen.paused = true;
                    ThirteenCardTable.getInstance().cardsPlayed(nextId, played, turnTime);
                    ThirteenCardTable.getInstance().refresh();
                    return;
                case 49:
                    // The passed player's id, the id whose turn follows, then the cleared flag.
                    int passedId = message.getInput().readInt();
                    int turnId = message.getInput().readInt();
                    boolean cleared = message.getInput().readBoolean();
                    ThirteenCardTable.getInstance().playerPassed(passedId, turnId, cleared);
                    return;
                case 50:
                    // Animation stops and the table is cleared before any cards are shown.
                    ThirteenCardTable.getInstance().animating = false;
                    ThirteenCardTable.getInstance();
                    ThirteenCardTable.clear();
                    // The shownId and card list are optional. A message with nothing after the
                    // header only clears the table.
                    if (message.getInput().available() > 0) {
                        int shownId = message.getInput().readInt();
                        byte[] shownCards = new byte[message.getInput().readByte()];
                        for (int i = 0; i < shownCards.length; i++) {
                            shownCards[i] = message.getInput().readByte();
                        }
                        ThirteenCardTable.getInstance().showCards(shownId, shownCards);
                        return;
                    }
                    return;
                case 51:
                    // Player id, place byte, money change and money total.
                    int playerId = message.getInput().readInt();
                    byte place = message.getInput().readByte();
                    int delta = message.getInput().readInt();
                    int money = message.getInput().readInt();
                    ThirteenCardTable.getInstance();
                    ThirteenCardTable.showScore(playerId, place, delta, money);
                    return;
                case 53:
                    int revealedId = message.getInput().readInt();
                    byte[] revealed = new byte[13];
                    // If fewer than 13 bytes remain, revealed becomes null. The table is still
                    // cleared and the chat line still shown, but no cards are.
                    try {
                        for (int i = 0; i < 13; i++) {
                            revealed[i] = message.getInput().readByte();
                        }
                    } catch (Exception e) {
                        revealed = null;
                    }
                    GameCanvas.refresh();
                    ThirteenCardTable.getInstance();
                    ThirteenCardTable.clear();
                    if (revealed != null) {
                        ThirteenCardTable.getInstance().showCards(revealedId, revealed);
                    }
                    TableScreen.showChat(revealedId, Strings.revealCardsText);
                    return;
                case 54:
                    // One UTF string, shown as a table message.
                    String text = message.getInput().readUTF();
                    ThirteenCardTable.getInstance().showMessage(text);
                    return;
                default:
                    return;
            }
        } catch (Exception e2) {
            // Printing is the only handling; calls already made for this message stay in effect.
            e2.printStackTrace();
        }
    }
}
