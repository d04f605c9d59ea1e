package unnamed;

import java.util.Vector;
import main.GameCanvas;

/**
 * Uses the same header as the table handler: a table id byte and a game type byte, then a per-type
 * layout read in wire order.
 */
public final class PlayMessageHandler extends PacketWriter implements PacketListener {
    private static PlayMessageHandler instance = new PlayMessageHandler();

    //===============================================
    // Initial register
    //===============================================
    public static void register() {
        // Registers panel 1 and links this handler after GameMessageHandler.
        TableScreen.maxSeats = 4;
        Flags.activeFlag = Flags.defaultFlag;
        ImageIds.setPanel(1, SceneType.getInstance());
        GameMessageHandler.instance.nextHandler = instance;
    }

    //===============================================
    // Message handlers
    //===============================================
    public final void onMessage(Packet message) {
        try {
            final byte tableId = message.getInput().readByte();
            final byte gameType = message.getInput().readByte();
            if (!TableScreen.matchesScore(tableId, gameType)) {
                return;
            }
            switch (message.type) {
                case 20:
                    // Layout is a seat byte, 9 card bytes, a mode int, then a game time int.
                    byte seat = message.getInput().readByte();
                    Vector cards = new Vector();
                    for (int i = 0; i < 9; i++) {
                        cards.addElement(new Card(message.getInput().readByte()));
                    }
                    int mode = message.getInput().readInt();
                    int gameTime = message.getInput().readInt();
                    GameCanvas.refresh();
                    TableScreen.clearReady();
                    SceneType.getInstance().setupHand(seat, cards, mode, gameTime);
                    return;
                case 21:
                    int mode2 = message.getInput().readInt();
                    int seat2 = message.getInput().readInt();
                    byte operation = message.getInput().readByte();
                    byte param1 = 0;
                    // The parameter byte is present only when operation is not -1. Otherwise 0 is
                    // passed.
                    if (operation != -1) {
                        param1 = message.getInput().readByte();
                    }
                    GameCanvas.refresh();
                    SceneType.getInstance().updateTurn(mode2, seat2, operation, param1);
                    return;
                case 49:
                    int seat3 = message.getInput().readInt();
                    int time = message.getInput().readInt();
                    SceneType.getInstance().updateScore(seat3, time);
                    return;
                case 51:
                    // The four player ints are not passed on, but they must be read to reach the
                    // hand counts.
                    int[] players = new int[4];
                    for (int i2 = 0; i2 < 4; i2++) {
                        players[i2] = message.getInput().readInt();
                    }
                    int[] hands = new int[4];
                    for (int i3 = 0; i3 < 4; i3++) {
                        hands[i3] = message.getInput().readInt();
                    }
                    int[][] cards2 = new int[4][11];
                    for (int i4 = 0; i4 < 4; i4++) {
                        for (int i5 = 0; i5 < 11; i5++) {
                            cards2[i4][i5] = -1;
                        }
                    }
                    // The remaining bytes are cards, and -1 ends each player's list. The row index
                    // stops at 3 and the column at 10, so extra cards overwrite the last slot
                    // instead of overflowing. Slots that are not filled stay -1.
                    int i6 = 0;
                    int j = 0;
                    while (true) {
                        if (message.getInput().available() <= 0) {
                            break;
                        }
                        int card = message.getInput().readByte();
                        if (card != -1) {
                            cards2[i6][j] = card;
                            if (j < 10) {
                                j++;
                            }
                        } else {
                            if (i6 < 3) {
                                i6++;
                            }
                            j = 0;
                        }
                    }
                    GameCanvas.refresh();
                    SceneType.getInstance().setBoard(hands, cards2);
                    return;
                case 62:
                    byte info = message.getInput().readByte();
                    int remainingCards = message.getInput().readInt();
                    int rollCall = message.getInput().readInt();
                    int timeoutCounters = message.getInput().readInt();
                    int[][] fieldLayout = new int[4][4];
                    int[][] ownerComputer = new int[4][3];
                    for (int i7 = 0; i7 < 4; i7++) {
                        for (int i8 = 0; i8 < 4; i8++) {
                            fieldLayout[i7][i8] = -1;
                            if (i8 < 3) {
                                ownerComputer[i7][i8] = -1;
                            }
                        }
                    }
                    // Four owner groups of up to three bytes each. A -1 or -2 ends a group early,
                    // and a full group of three has no terminator.
                    int i9 = 0;
                    int j2 = 0;
                    int i10 = 0;
                    while (i10 < 4) {
                        for (int j3 = 0; j3 < 3; j3++) {
                            int readByte = message.getInput().readByte();
                            if (readByte == -2 || readByte == -1) {
                                break;
                            }
                            ownerComputer[i10][j3] = readByte;
                        }
                        i10++;
                    }
                    // The rest is the field. The first three -1 bytes each start a new row, and
                    // any later -1 is stored as a card. The column stops at 3, so extra cards
                    // overwrite the last one.
                    while (true) {
                        if (message.getInput().available() <= 0) {
                            break;
                        }
                        int card2 = message.getInput().readByte();
                        if (i9 < 3 && card2 == -1) {
                            i9++;
                            j2 = 0;
                        } else {
                            fieldLayout[i9][j2] = card2;
                            if (j2 < 3) {
                                j2++;
                            }
                        }
                    }
                    SceneType.getInstance().applyState(info, remainingCards, rollCall, fieldLayout, ownerComputer, timeoutCounters);
                    return;
                case 63:
                    byte time2 = message.getInput().readByte();
                    GameCanvas.refresh();
                    SceneType.getInstance().setPhase(time2);
                    return;
                case 64:
                    int operation2 = message.getInput().readInt();
                    boolean send = message.getInput().readBoolean();
                    // The seat byte is present only when send is true. Otherwise seat is 0.
                    byte seat4 = 0;
                    if (send) {
                        seat4 = message.getInput().readByte();
                    }
                    byte param12 = message.getInput().readByte();
                    GameCanvas.refresh();
                    SceneType.getInstance().showAction(send, seat4, operation2, param12);
                    return;
                case 65:
                    int mode3 = message.getInput().readInt();
                    boolean ack = message.getInput().readBoolean();
                    boolean send2 = message.getInput().readBoolean();
                    int[] cardCount = new int[4];
                    int[] layout = new int[12];
                    // Without ack nothing more is read, and layout stays all 0, not -1.
                    if (ack) {
                        for (int i11 = 0; i11 < 4; i11++) {
                            cardCount[i11] = message.getInput().readInt();
                        }
                        for (int i12 = 0; i12 < 12; i12++) {
                            layout[i12] = -1;
                        }
                        int i13 = 0;
                        // More than 12 trailing bytes throw, and the outer catch drops the message
                        // before anything is shown.
                        while (message.getInput().available() > 0) {
                            layout[i13] = message.getInput().readByte();
                            i13++;
                        }
                    }
                    GameCanvas.refresh();
                    SceneType.getInstance().showDeal(ack, layout, send2, mode3);
                    return;
                case 67:
                    boolean leaderBit = message.getInput().readBoolean();
                    // Leader stays -1 when the flag is false.
                    byte leader = -1;
                    if (leaderBit) {
                        leader = message.getInput().readByte();
                    }
                    GameCanvas.refresh();
                    SceneType.getInstance().setTurn(leaderBit, leader);
                    return;
                case 68:
                    byte nextTrick = message.getInput().readByte();
                    GameCanvas.refresh();
                    SceneType.getInstance().setTrick(nextTrick);
                    return;
                case 69:
                    int scores = message.getInput().readInt();
                    // The player ints are read only to consume them.
                    int[] players2 = new int[4];
                    for (int i14 = 0; i14 < 4; i14++) {
                        players2[i14] = message.getInput().readInt();
                    }
                    SceneType.getInstance().beginRound(scores);
                    return;
                case 70:
                    // The int is consumed, since finishGame takes no arguments.
                    message.getInput().readInt();
                    SceneType.getInstance().finishGame();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
