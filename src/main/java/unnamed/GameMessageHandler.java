package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/**
 * register() makes this the dispatcher delegate. Types not handled here go to nextHandler. In this
 * code only case 61 with sub-code 22 sets it. While it is null, the default branch throws and the
 * catch prints the stack trace.
 */
public final class GameMessageHandler extends PacketWriter implements PacketListener {
  public static GameMessageHandler instance = new GameMessageHandler();
  public static TableScreen gameState;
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
        // Room entries are read until the payload is exhausted, 4 bytes each; the third byte is
        // skipped.
        while (packet.getInput().available() > 0) {
          RoomEntry entry = new RoomEntry();
          entry.roomId = packet.getInput().readByte();
          entry.playerCount = packet.getInput().readByte();
          packet.getInput().readByte();
          entry.status = packet.getInput().readByte();
          roomList.addElement(entry);
        }
        ImageIds.getInstance().setEntries(roomList);
        ImageIds.getInstance().rebuild();
        GameCanvas.refresh();
        break;
      case 7:
        Vector items = new Vector();
        byte seatCount = packet.getInput().readByte();
        while (packet.getInput().available() > 0) {
          MapEntry item = new MapEntry();
          item.tileId = packet.getInput().readByte();
          // The location packs x in the low nibble and y in the high one, so 83 gives x=3, y=5.
          int locIdx = packet.getInput().readUnsignedByte();
          item.x = (byte) (locIdx % 16);
          item.y = (byte) (locIdx / 16);
          int flagBits = packet.getInput().readUnsignedByte();
          // Bit 0 sets solid and bit 1 sets lit; the other bits are ignored.
          item.solid = (flagBits & 1) != 0;
          item.lit = (flagBits & 2) != 0;
          item.value = packet.getInput().readInt();
          item.label = GameCanvas.formatValue(item.value) + Strings.unitSuffix;
          items.addElement(item);
        }
        Flags.getInstance().cursor = seatCount;
        Flags.getInstance().setItems(items);
        Flags.getInstance().rebuild();
        Flags.getInstance().show();
        GameCanvas.refresh();
        break;
      case 8:
        // State 0 marks table setup in progress. It returns to 1 only if every step below
        // succeeds.
        GameCanvas.state = 0;
        byte primCode = packet.getInput().readByte();
        byte secCode = packet.getInput().readByte();
        int currPlayer = packet.getInput().readInt();
        int mapId = packet.getInput().readInt();

        // Parse player list for game state
        Vector gameComponents = new Vector();
        while (packet.getInput().available() > 0) {
          Creature2 playerData = new Creature2();
          playerData.score = packet.getInput().readInt();
          // Id -1 marks an empty seat with no further fields. The local player's own object is
          // reused, so its fields are updated in place.
          if (playerData.score != -1) {
            if (playerData.score == GameMidlet.player.score) {
              playerData = GameMidlet.player;
            }
            playerData.setLabel(packet.getInput().readUTF());
            playerData.setValue(packet.getInput().readInt());
            byte extra = packet.getInput().readByte();
            for (int i = 0; i < extra; i++) {
              // The item is read for every player to keep the stream aligned, but it is added only
              // for other players.
              ItemData itemData = new ItemData(packet.getInput().readShort());
              if (playerData.score != GameMidlet.player.score) {
                playerData.addItem(itemData);
              }
            }
            int gold = packet.getInput().readInt();
            playerData.setExperience(gold);
            playerData.visible = packet.getInput().readBoolean();
            playerData.setExperience(gold);
            playerData.setValue(playerData.getValue());
            playerData.iconId = packet.getInput().readShort();
          } else {
            playerData.setLabel("");
          }
          gameComponents.addElement(playerData);
        }

        // Initialize game state
        gameState.setupTable(primCode, secCode, currPlayer, mapId, gameComponents);

        // Mark network sync complete
        RoomClient.getInstance().synced = true;
        TableScreen.paused = false;

        int componentCount = gameComponents.size();
        // The current player is forced visible, and the local player's value is copied back from
        // its seat.
        for (int i = 0; i < componentCount; i++) {
          Creature2 comp = (Creature2) gameComponents.elementAt(i);
          if (comp.score == currPlayer) {
            comp.visible = true;
          }
          if (comp.score == GameMidlet.player.score) {
            GameMidlet.player.setValue(comp.getValue());
          }
        }

        gameState.refreshSeats();
        gameState.onEnter();
        RoomClient.getInstance();
        RoomClient.refresh();

        GameCanvas.refresh();
        GameCanvas.state = 1;
        break;
      case 9:
        byte chatPrimary = packet.getInput().readByte();
        byte chatSecondary = packet.getInput().readByte();
        int chatPlayerId = packet.getInput().readInt();
        String chatText = packet.getInput().readUTF();
        // The message is read fully before the score check, so a mismatch just ignores it.
        if (TableScreen.matchesScore(chatPrimary, chatSecondary)) {
          TableScreen.showChat(chatPlayerId, chatText);
        }
        break;
      case 11: // PLAYER_DISCONNECTED
        byte leavePrimary = packet.getInput().readByte();
        byte leaveSecondary = packet.getInput().readByte();
        int leavingId = packet.getInput().readInt();

        GameCanvas.activeDialog = null;
        if (TableScreen.matchesScore(leavePrimary, leaveSecondary)) {
          // If the local player is the one leaving, the client returns to the login screen.
          if (leavingId == GameMidlet.player.score) {
            GameCanvas.showMessage(Strings.loginTitle, new LoginScreen());
          } else {
            TableScreen.current.vacateSeat(leavingId);
          }
        }
        break;
      case 12: // PLAYER_JOINED
        Creature2 joined = new Creature2();
        byte joinSeat = packet.getInput().readByte();
        joined.score = packet.getInput().readInt();
        joined.setLabel(packet.getInput().readUTF());
        joined.setValue(packet.getInput().readInt());
        byte playerInfoCount = packet.getInput().readByte();
        for (int i = 0; i < playerInfoCount; i++) {
          ItemData itemData = new ItemData(packet.getInput().readShort());
          joined.addItem(itemData);
        }
        joined.initialState = 0;
        joined.setExperience(packet.getInput().readInt());
        joined.iconId = packet.getInput().readShort();
        joined.visible = false;
        RoomClient.getInstance().synced = true;
        joined.visible = false;
        gameState.setSeat(joinSeat, joined);
        break;
      case 14:
        int leftId = packet.getInput().readInt();
        int nextActiveId = packet.getInput().readInt();

        if (TableScreen.gameOver && TableScreen.maxSeats == 2) {
          gameState.showMessage(Strings.gameOverMessage);
        }

        RoomClient.getInstance().synced = true;
        TableScreen.current.vacateSeat(leftId);
        TableScreen.markActive(nextActiveId);
        break;
      case 16: // PLAYER_READY
        int readyId = packet.getInput().readInt();
        boolean isReady = packet.getInput().readBoolean();
        if (readyId == GameMidlet.player.score) {
          GameCanvas.refresh();
        }
        TableScreen.setReady(readyId, isReady);
        break;
      case 19: // RESET_ROUND
        byte roundPrimary = packet.getInput().readByte();
        byte roundSecondary = packet.getInput().readByte();
        int roundValue = packet.getInput().readInt();
        if (TableScreen.matchesScore(roundPrimary, roundSecondary)) {
          TableScreen.resetRound(roundValue);
        }
        break;
      case 52:
        // The two score bytes are skipped here without being matched.
        packet.getInput().readByte();
        packet.getInput().readByte();
        int seatId = packet.getInput().readInt();
        int delta = packet.getInput().readInt();
        String chatMessage = packet.getInput().readUTF();
        Creature2 seatPlayer = TableScreen.findSeat(seatId);
        // A zero delta or an unknown seat changes nothing.
        if (delta == 0 || seatPlayer == null) {
          break;
        }
        seatPlayer.setValue(seatPlayer.getValue() + delta);
        if (GameMidlet.player.score == seatId) {
          GameMidlet.player.setValue(seatPlayer.getValue());
        }
        TableScreen.showChat(seatId, chatMessage);
        TableScreen.drawSeatImage(seatId, delta);
        break;
      case 61:
        // The sub-code chooses which handler takes over. Unknown sub-codes return before the
        // status and request below.
        switch (packet.getInput().readByte()) {
        case 3:
          TableMessageHandler.register();
          break;
        case 7:
          PlayMessageHandler.register();
          break;
        case 21:
          ScreenThree.register();
          break;
        case 22:
          TableScreen.maxSeats = 5;
          Flags.activeFlag = Flags.defaultFlag;

          ImageIds.setPanel(3, GameWorld.getPanel());

          // route the remaining table messages to the in-game handler
          if (PacketHandlerMap.instance == null) {
            PacketHandlerMap.instance = new PacketHandlerMap();
          }
          instance.nextHandler = PacketHandlerMap.instance;
          break;
        default:
          return;
        }

        // After any known sub-code, a loading status is shown and opcode 6 is requested.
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
