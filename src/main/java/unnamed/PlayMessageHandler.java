/*
 * Decodes the nine-card game's server messages and passes the decoded values to NineCardTable.
 * register installs it as GameMessageHandler's next handler. onMessage then reads the header,
 * ignores other tables and switches on message.type. Every read happens before the table is
 * called, so a message cut short throws inside the try, is printed, and changes nothing. Unknown
 * types are ignored.
 */
package unnamed;

import java.util.Vector;
import main.GameCanvas;

/**
 * Uses the same header as the 13-card game's handler: a room byte and a table byte, then a per-type
 * layout read in wire order.
 */
public final class PlayMessageHandler extends PacketWriter implements PacketListener {
    private static PlayMessageHandler instance = new PlayMessageHandler();

    //===============================================
    // Initial register
    //===============================================
    public static void register() {
        // Both this and TableMessageHandler.register set the same nextHandler, so whichever
        // registers last receives the messages; this one puts NineCardTable on panel 1.
        TableScreen.maxSeats = 4;
        TableListScreen.selectedRow = TableListScreen.defaultRow;
        RoomListScreen.setPanel(1, NineCardTable.getInstance());
        GameMessageHandler.instance.nextHandler = instance;
    }

    //===============================================
    // Message handlers
    //===============================================
    public final void onMessage(Packet message) {
        try {
            final byte room = message.getInput().readByte();
            final byte table = message.getInput().readByte();
            if (!TableScreen.isCurrentTable(room, table)) {
                return;
            }
            switch (message.type) {
                case 20:
                    // Layout is a seat byte, 9 card bytes, a deckCount int, then a game time int.
                    byte seat = message.getInput().readByte();
                    Vector cards = new Vector();
                    for (int i = 0; i < 9; i++) {
                        cards.addElement(new Card(message.getInput().readByte()));
                    }
                    int deckCount = message.getInput().readInt();
                    int gameTime = message.getInput().readInt();
                    // The screen is refreshed and ready marks are cleared before the new hand is
                    // set up.
                    GameCanvas.refresh();
                    TableScreen.clearReady();
                    NineCardTable.getInstance().setupHand(seat, cards, deckCount, gameTime);
                    return;
                case 21:
                    int throwerId = message.getInput().readInt();
                    int nextId = message.getInput().readInt();
                    byte thrownCard = message.getInput().readByte();
                    byte deck = 0;
                    // The deck byte is present only when thrownCard is not -1. Otherwise 0 is
                    // passed.
                    if (thrownCard != -1) {
                        deck = message.getInput().readByte();
                    }
                    GameCanvas.refresh();
                    NineCardTable.getInstance().updateTurn(throwerId, nextId, thrownCard, deck);
                    return;
                case 49:
                    // Two ints: the scorer's id and the points.
                    int scorerId = message.getInput().readInt();
                    int points = message.getInput().readInt();
                    NineCardTable.getInstance().updateScore(scorerId, points);
                    return;
                case 51:
                    // Four player ids and four hand counts come first, then thrown card bytes that
                    // run to the end of the message.
                    int[] players = new int[4];
                    for (int i = 0; i < 4; i++) {
                        players[i] = message.getInput().readInt();
                    }
                    int[] handCounts = new int[4];
                    for (int i = 0; i < 4; i++) {
                        handCounts[i] = message.getInput().readInt();
                    }
                    int[][] thrownCards = new int[4][11];
                    for (int i = 0; i < 4; i++) {
                        for (int column = 0; column < 11; column++) {
                            thrownCards[i][column] = -1;
                        }
                    }
                    // Rows start filled with -1. A -1 byte ends the current row, with the row
                    // index capped at 3. Any other byte fills the next column, which stops at 10,
                    // so extra cards overwrite the last slot. Example: 5, 9, -1, 12 gives row 0 =
                    // 5, 9 and row 1 = 12.
                    int row = 0;
                    int column = 0;
                    while (true) {
                        if (message.getInput().available() <= 0) {
                            break;
                        }
                        int card = message.getInput().readByte();
                        if (card != -1) {
                            thrownCards[row][column] = card;
                            if (column < 10) {
                                column++;
                            }
                        } else {
                            if (row < 3) {
                                row++;
                            }
                            column = 0;
                        }
                    }
                    GameCanvas.refresh();
                    NineCardTable.getInstance().setBoard(handCounts, thrownCards);
                    return;
                case 62:
                    // Seat, remaining cards, rounds and turn time, then the owner groups, then
                    // field cards to the end of the message.
                    byte turnSeat = message.getInput().readByte();
                    int remainingCards = message.getInput().readInt();
                    int rounds = message.getInput().readInt();
                    int turnTime = message.getInput().readInt();
                    int[][] fieldLayout = new int[4][4];
                    int[][] ownerGroups = new int[4][3];
                    for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < 4; j++) {
                            fieldLayout[i][j] = -1;
                            if (j < 3) {
                                ownerGroups[i][j] = -1;
                            }
                        }
                    }
                    int fieldRow = 0;
                    int fieldColumn = 0;
                    // Exactly four groups are read, each up to 3 bytes. A -1 or -2 is consumed and
                    // ends that group early, while a full group reads no terminator. Example: 7,
                    // -1, 3, 4, 5, -2, -1 gives groups [7], [3, 4, 5], [] and [].
                    int group = 0;
                    while (group < 4) {
                        for (int j = 0; j < 3; j++) {
                            int value = message.getInput().readByte();
                            if (value == -2 || value == -1) {
                                break;
                            }
                            ownerGroups[group][j] = value;
                        }
                        group++;
                    }
                    // A -1 moves to the next field row only while fieldRow is below 3; in row 3 it
                    // is stored as a card. Columns stop at 3, so surplus bytes overwrite the last
                    // one.
                    while (true) {
                        if (message.getInput().available() <= 0) {
                            break;
                        }
                        int card = message.getInput().readByte();
                        if (fieldRow < 3 && card == -1) {
                            fieldRow++;
                            fieldColumn = 0;
                        } else {
                            fieldLayout[fieldRow][fieldColumn] = card;
                            if (fieldColumn < 3) {
                                fieldColumn++;
                            }
                        }
                    }
                    NineCardTable.getInstance().applyState(turnSeat, remainingCards, rounds, fieldLayout, ownerGroups, turnTime);
                    return;
                case 63:
                    // One byte: the card drawn.
                    byte drawnCard = message.getInput().readByte();
                    GameCanvas.refresh();
                    NineCardTable.getInstance().addDrawnCard(drawnCard);
                    return;
                case 64:
                    int takerId = message.getInput().readInt();
                    boolean fromSeat = message.getInput().readBoolean();
                    // The seat byte is present only when fromSeat is true. Otherwise thrownSeat is 0.
                    byte thrownSeat = 0;
                    if (fromSeat) {
                        thrownSeat = message.getInput().readByte();
                    }
                    byte takenCard = message.getInput().readByte();
                    GameCanvas.refresh();
                    NineCardTable.getInstance().cardTaken(fromSeat, thrownSeat, takerId, takenCard);
                    return;
                case 65:
                    // Player id, then the hasCards and last flags. With hasCards, four counts and
                    // the layout bytes follow, and the layout is prefilled with -1.
                    int playerId = message.getInput().readInt();
                    boolean hasCards = message.getInput().readBoolean();
                    boolean last = message.getInput().readBoolean();
                    int[] cardCount = new int[4];
                    // The layout holds 12 bytes. A longer tail throws
                    // ArrayIndexOutOfBoundsException, which is caught below, so cardsLaidDown is
                    // not called.
                    int[] layout = new int[12];
                    // Without hasCards nothing more is read, and layout stays all 0, not -1.
                    if (hasCards) {
                        for (int i = 0; i < 4; i++) {
                            cardCount[i] = message.getInput().readInt();
                        }
                        for (int i = 0; i < 12; i++) {
                            layout[i] = -1;
                        }
                        int filled = 0;
                        while (message.getInput().available() > 0) {
                            layout[filled] = message.getInput().readByte();
                            filled++;
                        }
                    }
                    GameCanvas.refresh();
                    NineCardTable.getInstance().cardsLaidDown(hasCards, layout, last, playerId);
                    return;
                case 67:
                    boolean leaderBit = message.getInput().readBoolean();
                    // leader stays -1 unless leaderBit is set, in which case a leader byte
                    // follows.
                    byte leader = -1;
                    if (leaderBit) {
                        leader = message.getInput().readByte();
                    }
                    GameCanvas.refresh();
                    NineCardTable.getInstance().setTurn(leaderBit, leader);
                    return;
                case 68:
                    // One byte, passed on as the new rounds value.
                    byte nextTrick = message.getInput().readByte();
                    GameCanvas.refresh();
                    NineCardTable.getInstance().setRounds(nextTrick);
                    return;
                case 69:
                    int starterId = message.getInput().readInt();
                    // Four seat ids follow the starter id.
                    int[] seatIds = new int[4];
                    for (int i = 0; i < 4; i++) {
                        seatIds[i] = message.getInput().readInt();
                    }
                    NineCardTable.getInstance().beginRound(starterId);
                    return;
                case 70:
                    // One int is read, then finishGame runs.
                    message.getInput().readInt();
                    NineCardTable.getInstance().finishGame();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // Printing is the only handling; the rest of the packet is skipped.
            e.printStackTrace();
        }
    }
}
