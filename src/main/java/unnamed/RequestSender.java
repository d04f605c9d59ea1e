package unnamed;

/**
 * Sends the requests that switch screens and boards and the player-to-player ones: private chat,
 * a player's bag, item use and transfer. Codes follow "request code = reply code".
 */
public final class RequestSender extends PacketWriter {
   private static RequestSender instance;

   public static RequestSender getInstance() {
      if (instance == null) {
         instance = new RequestSender();
      }
      return instance;
   }

   /** Turns the chat screen to the tab of that id; 0 is the public room. */
   public final void openPage(int id) {
      // Works on the chat screen alone; nothing is sent to the server.
      ChatScreen chat = ChatScreen.getInstance();
      chat.openTabFrom(chat.findTabById(id));
   }

   /** Asks for a stage (3 games, 8 world map, 9 region, 10 farm, 11 home); answered by -1. */
   public final void openScreen(int stage) {
      startMessage((byte) -1);
      writeByte(stage);
      send();
   }

   /**
    * Goes fishing, the game hub's fifth game, on the region's water: answered by 87 for each
    * player fishing there already.
    */
   public final void goFishing() {
      startMessage((byte) 87);
      send();
   }

   /** Asks for the ranking of a kind (1 the games); answered by -7 with its title and lines. */
   public final void requestRanking(int kind) {
      startMessage((byte) -7);
      writeByte(kind);
      send();
   }

   /** Asks for a sub screen of the stage (a game kind, a map kind); answered by 61. */
   public final void openSubScreen(int screen) {
      // Stored before the request goes out, so it is already set whenever the reply (61) arrives.
      BoardConfig.pendingId = screen;
      startMessage((byte) 61);
      writeByte(screen);
      send();
   }

   /** Asks for the board of the region again (0), or leaves a map screen (-1); answered by -93. */
   public final void openBoard(byte kind) {
      startMessage((byte) -93);
      writeByte(kind);
      send();
   }

   /** The bag of a player; answered by -47. */
   public final void requestBag(int id) {
      startMessage((byte) -47);
      writeInt(id);
      send();
   }

   /** Talks to a character or a place; answered by its dialog (-21). */
   public final void talkTo(int id) {
      startMessage((byte) -21);
      writeInt(id);
      send();
   }

   /** A private chat line to a player; delivered as -6. */
   public final void sendTo(int id, String text) {
      startMessage((byte) -6);
      writeInt(id);
      writeUTF(text);
      send();
   }

   /** Runs a pending entry on a player (-1 for none); answered by the timed poses (-85). */
   public final void runEntry(int entryId, int targetId) {
      startMessage((byte) -85);
      // The entry id goes as a short, so -1 for none is sent as a short too.
      writeShort(entryId);
      writeInt(targetId);
      send();
   }

   /** Takes the route at index of the login's route list; answered by its place's stage (-1). */
   public final void takeRoute(int index) {
      startMessage((byte) -86);
      writeByte(index);
      send();
   }

   /** The friends list, searched by name; answered by -23. */
   public final void requestFriends(String name) {
      startMessage((byte) -23);
      writeUTF(name);
      send();
   }

   /** Puts on or takes off an item (action 0 use, 1 take off); answered by -48. */
   public final void sendItemAction(short itemId, byte action) {
      startMessage((byte) -48);
      writeShort(itemId);
      writeByte(action);
      send();
   }

   /** Sells (kind 0) or gives away (kind 1) amount of an item; answered by -36. */
   public final void sendTransfer(int kind, int amount, short itemId) {
      startMessage((byte) -36);
      writeByte(kind);
      // The order is kind byte, amount int, item short.
      writeInt(amount);
      writeShort(itemId);
      send();
   }

   /** Logs in with the server's address setting, (re)connecting first; answered by -4 (or -5). */
   public final void login(String user, String pass, String version) {
      // The user name and password are stored before connecting, whether or not the login then
      // succeeds.
      AccountStore.getInstance().userName.set(user);
      AccountStore.getInstance().password.set(pass);
      SocketClient.getInstance().setListener(MessageDispatcher.getInstance());
      // the login reply is read only while no stage handler is set (a reconnect, the save form)
      MessageDispatcher.getInstance().delegate = null;
      // Connects before the message is started, so the login goes out on the new connection with
      // the dispatcher already listening.
      SocketClient.getInstance().connect(main.GameMidlet.serverAddress());
      // Marked active before the request is sent, so the state is in place when -4 or -5 comes
      // back.
      main.GameCanvas.loginState.active = true;
      startMessage((byte) -4);
      writeUTF(user);
      writeUTF(pass);
      // Without a version the field is left out entirely, not sent as an empty string.
      if (version != null) {
         writeUTF(version);
      }
      send();
   }

   public final void login(String user, String pass) {
      login(user, pass, null);
   }

   /** Opens the private chat with player id (a link's chat target). */
   public final void openPrivateChat(int id) {
      Avatar player = BoardConfig.findCreature(id);
      // A player not found on the board gets its id, as text, for the tab's title.
      ChatScreen.getInstance().openTab(id, player != null ? player.label : String.valueOf(id));
      ChatScreen.getInstance().setParent(main.GameCanvas.currentScreen);
   }

   /** Asks for the bank (ATM) menu; answered by a selection menu (-49). */
   public final void requestAtm() {
      startMessage((byte) -49);
      send();
   }

   /** A command to the server with its text (4: the player logs out). */
   public final void sendCommand(byte command, String text) {
      startMessage((byte) -2);
      writeByte(command);
      writeUTF(text);
      send();
   }

   /** Asks for a music track the client lacks; answered by the track (-51), which then plays. */
   public final void requestTrack(byte trackId) {
      startMessage((byte) -51);
      writeByte(trackId);
      send();
   }
}
