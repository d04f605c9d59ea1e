/*
 * Handles lobby and table messages shared by all games and routes every other type to nextHandler.
 * Room and table lists (6, 7) rebuild the list screens. Entering a table (8) builds the seat list
 * and sets up activeTable. Chat, leave, join, owner, ready, stake and money messages update
 * TableScreen and its seats. Type 61 picks a game: it registers that game's handler, or for 22
 * sets up the dice table and points nextHandler at it, then requests the room list. activeTable
 * must be set before types 8 and 12 arrive, because they use it without a null check.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/**
 * register() makes this the dispatcher delegate. Types not handled here go to nextHandler, set by
 * the handler of the game that case 61 names. While it is null, the default branch throws and the
 * catch prints the stack trace.
 */
public final class GameMessageHandler extends PacketWriter implements PacketListener {
  public static GameMessageHandler instance = new GameMessageHandler();
  /**
   * This is the screen for the table being entered. It is assigned outside this class and used by
   * types 8, 12 and 14.
   */
  public static TableScreen activeTable;
  /**
   * Receives every packet type the switch below does not handle.
   */
  public PacketListener nextHandler;

  public static void register() {
    MessageDispatcher dispatcher = MessageDispatcher.getInstance();
    dispatcher.delegate = instance;
  }

  public final void onMessage(Packet packet) {
    try {
      switch (packet.type) {
      case 6:
        Vector roomList = new Vector();
        // Each room entry is four bytes, read until the payload runs out, so a trailing partial
        // entry throws and is caught.
        while (packet.getInput().available() > 0) {
          RoomEntry entry = new RoomEntry();
          entry.roomId = packet.getInput().readByte();
          entry.playerCount = packet.getInput().readByte();
          // This byte is read only to keep the following field aligned.
          packet.getInput().readByte();
          entry.status = packet.getInput().readByte();
          roomList.addElement(entry);
        }
        RoomListScreen.getInstance().setEntries(roomList);
        RoomListScreen.getInstance().rebuild();
        GameCanvas.refresh();
        break;
      case 7:
        Vector tables = new Vector();
        byte roomId = packet.getInput().readByte();
        while (packet.getInput().available() > 0) {
          TableEntry table = new TableEntry();
          table.number = packet.getInput().readByte();
          // The location packs seated in the low nibble and seats in the high one, so 83 gives
          // seated=3, seats=5.
          int packed = packet.getInput().readUnsignedByte();
          table.seated = (byte) (packed % 16);
          table.seats = (byte) (packed / 16);
          int flagBits = packet.getInput().readUnsignedByte();
          // Bit 0 sets locked and bit 1 sets playing; the other bits are ignored.
          table.locked = (flagBits & 1) != 0;
          table.playing = (flagBits & 2) != 0;
          table.stake = packet.getInput().readInt();
          // The label is the formatted stake followed by the unit suffix.
          table.label = GameCanvas.formatValue(table.stake) + Strings.unitSuffix;
          tables.addElement(table);
        }
        // The room id is stored on the list screen before its items are replaced and the screen is
        // rebuilt and shown.
        TableListScreen.getInstance().roomId = roomId;
        TableListScreen.getInstance().setItems(tables);
        TableListScreen.getInstance().rebuild();
        TableListScreen.getInstance().show();
        GameCanvas.refresh();
        break;
      case 8:
        // The state is held at 0 while the table is built and is set back to 1 only after the
        // seats and screens are refreshed.
        GameCanvas.state = 0;
        byte room = packet.getInput().readByte();
        byte table = packet.getInput().readByte();
        int ownerId = packet.getInput().readInt();
        int stake = packet.getInput().readInt();

        // Parse player list for active table
        Vector seatList = new Vector();
        while (packet.getInput().available() > 0) {
          Avatar seat = new Avatar();
          seat.playerId = packet.getInput().readInt();
          // A player id of -1 marks an empty seat; it has no further fields and gets an empty
          // label.
          if (seat.playerId != -1) {
            if (seat.playerId == GameMidlet.player.playerId) {
              // The local player's own Avatar object is reused, so updates reach GameMidlet.player
              // directly.
              seat = GameMidlet.player;
            }
            seat.setLabel(packet.getInput().readUTF());
            seat.setValue(packet.getInput().readInt());
            byte itemCount = packet.getInput().readByte();
            for (int i = 0; i < itemCount; i++) {
              ItemData itemData = new ItemData(packet.getInput().readShort());
              // The local player's item ids are still read to keep the stream aligned, but only
              // other players get the items added.
              if (seat.playerId != GameMidlet.player.playerId) {
                seat.addItem(itemData);
              }
            }
            int experience = packet.getInput().readInt();
            seat.setExperience(experience);
            seat.visible = packet.getInput().readBoolean();
            seat.setExperience(experience);
            seat.setValue(seat.getValue());
            seat.iconId = packet.getInput().readShort();
          } else {
            seat.setLabel("");
          }
          seatList.addElement(seat);
        }

        // Initialize active table
        activeTable.setupTable(room, table, ownerId, stake, seatList);

        // The 13-card table places its cards beside the new seats
        ThirteenCardTable.getInstance().synced = true;
        TableScreen.paused = false;

        int seatCount = seatList.size();
        // After setup, the owner's seat is made visible and the local player's value is synced
        // from its seat entry.
        for (int i = 0; i < seatCount; i++) {
          Avatar seat = (Avatar) seatList.elementAt(i);
          if (seat.playerId == ownerId) {
            seat.visible = true;
          }
          if (seat.playerId == GameMidlet.player.playerId) {
            GameMidlet.player.setValue(seat.getValue());
          }
        }

        activeTable.refreshSeats();
        activeTable.onEnter();
        ThirteenCardTable.getInstance();
        ThirteenCardTable.refresh();

        GameCanvas.refresh();
        GameCanvas.state = 1;
        break;
      case 9:
        byte chatRoom = packet.getInput().readByte();
        byte chatTable = packet.getInput().readByte();
        int chatPlayerId = packet.getInput().readInt();
        String chatText = packet.getInput().readUTF();
        // The message is read fully before the table check, so a mismatch just ignores it.
        if (TableScreen.isCurrentTable(chatRoom, chatTable)) {
          TableScreen.showChat(chatPlayerId, chatText);
        }
        break;
      case 11: // PLAYER_LEFT
        byte leaveRoom = packet.getInput().readByte();
        byte leaveTable = packet.getInput().readByte();
        int leavingId = packet.getInput().readInt();

        // Any open dialog is cleared, even when the message concerns another table.
        GameCanvas.activeDialog = null;
        if (TableScreen.isCurrentTable(leaveRoom, leaveTable)) {
          // When the local player is the one leaving, a message leads to the login screen;
          // otherwise only that seat is vacated.
          if (leavingId == GameMidlet.player.playerId) {
            GameCanvas.showMessage(Strings.loginTitle, new ShowLoginScreenAction());
          } else {
            TableScreen.current.vacateSeat(leavingId);
          }
        }
        break;
      case 12: // PLAYER_JOINED
        Avatar joined = new Avatar();
        byte joinSeat = packet.getInput().readByte();
        joined.playerId = packet.getInput().readInt();
        joined.setLabel(packet.getInput().readUTF());
        joined.setValue(packet.getInput().readInt());
        byte joinedItemCount = packet.getInput().readByte();
        for (int i = 0; i < joinedItemCount; i++) {
          ItemData itemData = new ItemData(packet.getInput().readShort());
          joined.addItem(itemData);
        }
        // A joined player starts facing 0 and hidden, and joinSeat picks its slot in activeTable.
        joined.facing = 0;
        joined.setExperience(packet.getInput().readInt());
        joined.iconId = packet.getInput().readShort();
        joined.visible = false;
        ThirteenCardTable.getInstance().synced = true;
        joined.visible = false;
        activeTable.setSeat(joinSeat, joined);
        break;
      case 14:
        int leftId = packet.getInput().readInt();
        int newOwnerId = packet.getInput().readInt();

        // In a two-seat table during play, the game-over message is shown when a player leaves.
        if (TableScreen.playing && TableScreen.maxSeats == 2) {
          activeTable.showMessage(Strings.gameOverMessage);
        }

        ThirteenCardTable.getInstance().synced = true;
        // The seat is vacated before setOwner runs, so ownership is applied to the updated seats.
        TableScreen.current.vacateSeat(leftId);
        TableScreen.setOwner(newOwnerId);
        break;
      case 16: // PLAYER_READY
        int readyId = packet.getInput().readInt();
        boolean isReady = packet.getInput().readBoolean();
        // Only the local player's own ready change refreshes the canvas, and this happens before
        // the seat flag is updated.
        if (readyId == GameMidlet.player.playerId) {
          GameCanvas.refresh();
        }
        TableScreen.setReady(readyId, isReady);
        break;
      case 19: // STAKE_CHANGED
        byte stakeRoom = packet.getInput().readByte();
        byte stakeTable = packet.getInput().readByte();
        int newStake = packet.getInput().readInt();
        if (TableScreen.isCurrentTable(stakeRoom, stakeTable)) {
          TableScreen.setStake(newStake);
        }
        break;
      case 52:
        // The two header bytes are skipped here without being matched.
        packet.getInput().readByte();
        packet.getInput().readByte();
        int seatId = packet.getInput().readInt();
        int delta = packet.getInput().readInt();
        String chatMessage = packet.getInput().readUTF();
        Avatar seatPlayer = TableScreen.findSeat(seatId);
        // A zero delta or an unknown seat ignores the message, but only after the whole payload
        // has been read.
        if (delta == 0 || seatPlayer == null) {
          break;
        }
        // The delta is added to the seat's value; for example, 500 with delta -120 gives 380. The
        // local player's value is then kept in step.
        seatPlayer.setValue(seatPlayer.getValue() + delta);
        if (GameMidlet.player.playerId == seatId) {
          GameMidlet.player.setValue(seatPlayer.getValue());
        }
        TableScreen.showChat(seatId, chatMessage);
        TableScreen.showAmount(seatId, delta);
        break;
      case 61:
        // The game byte selects the handler. An unknown byte returns before the loading status and
        // the room request.
        switch (packet.getInput().readByte()) {
        case 3:
          TableMessageHandler.register();
          break;
        case 7:
          PlayMessageHandler.register();
          break;
        case 21:
          BoardGameScreen.register();
          break;
        case 22:
          // The dice game uses up to five seats and resets the selected table row to the default.
          TableScreen.maxSeats = 5;
          TableListScreen.selectedRow = TableListScreen.defaultRow;

          // Room list panel 3 is replaced with the dice table panel.
          RoomListScreen.setPanel(3, DiceTable.getPanel());

          // route the remaining table messages to the in-game handler
          if (DiceMessageHandler.instance == null) {
            DiceMessageHandler.instance = new DiceMessageHandler();
          }
          instance.nextHandler = DiceMessageHandler.instance;
          break;
        default:
          return;
        }

        // After any recognized game, the loading status is shown and the rooms are requested; the
        // type 6 reply fills the room list.
        GameCanvas.showStatus(Strings.loadingText);
        PacketSender.getInstance().requestRooms();
        break;
      default:
        this.nextHandler.onMessage(packet);
        break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
