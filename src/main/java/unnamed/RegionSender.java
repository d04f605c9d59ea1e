package unnamed;

import main.GameMidlet;

/**
 * Sends the requests of the region and the home (stages 9 and 11): moves, public chat, entering a
 * region, actions on other players, placed items and entries. The codes follow "request code =
 * reply code" where the reply shows one.
 */
public final class RegionSender extends PacketWriter {
   /**
    * Created on first use and kept afterwards; getInstance and getWriter both hand out this one
    * object.
    */
   private static RegionSender instance;

   public static RegionSender getInstance() {
      if (instance == null) {
         instance = new RegionSender();
      }
      return instance;
   }

   /** The writer for a message of another code (the fishing game's 82, 86 and input). */
   public static RegionSender getWriter() {
      return getInstance();
   }

   /** The fishing game's answers to its prompts (2 up, 1 left, 3 right, 4 down, 0 none); 84. */
   public final void sendInput(byte[] inputs) {
      startMessage((byte) 84);
      // The count goes first, as one byte, so the inputs after it can be read back in number.
      writeByte(inputs.length);
      for (int i = 0; i < inputs.length; i++) {
         writeByte(inputs[i]);
      }
      send();
   }

   /** Takes the fishing line in, showing the catch; answered by 85, which removes the line. */
   public final void pullLine() {
      startMessage((byte) 85);
      send();
   }

   /** The player's position and facing: 54 in the region, 76 at home (the moves echoed back). */
   public final void sendMove(int x, int y, int direction) {
      // Only stage 11 (the home) takes 76; every other stage, not just 9, sends the region's 54.
      startMessage((byte) (GameMidlet.stage == 11 ? 76 : 54));
      writeShort(x);
      writeShort(y);
      writeByte(direction);
      send();
   }

   /** A public chat line: 55 in the region, 77 at home (the bubbles shown over the speaker). */
   public final void sendChat(String text) {
      // Same stage rule as sendMove: 77 only at home, 55 anywhere else.
      startMessage((byte) (GameMidlet.stage == 11 ? 77 : 55));
      writeUTF(text);
      send();
   }

   /** A chat line posted by the automatic chat: a public line. */
   public final void sendAutoChat(String text) {
      // Goes through sendChat, so automatic lines pick the home or region code by the same stage
      // test.
      sendChat(text);
   }

   /**
    * Enters region (a city of it, or -1 for its entrance); answered by the map (-93) and the entry
    * (50). Also the step that re-enters a map after a game, the farm or the home.
    */
   public final void enterRegion(int region, int city) {
      // The loading flag is raised before the request goes out, so it is already up whenever the
      // map (-93) and entry (50) replies arrive.
      BoardConfig.loading = true;
      startMessage((byte) 50);
      writeByte(region);
      writeByte(city);
      send();
   }

   /** An action on another player (100 invite, 101 challenge, ...); answered by 59. */
   public final void sendPlayerAction(int id, int action) {
      startMessage((byte) 59);
      writeInt(id);
      writeShort(action);
      send();
   }

   /** Uses the placed item of a slot; answered by 89 with its new count. */
   public final void usePlacedItem(int slotId) {
      startMessage((byte) 89);
      writeInt(slotId);
      send();
   }

   /** A player's details (kind 0); answered by 34. */
   public final void showPlayerDetail(int kind, int id) {
      startMessage((byte) 34);
      writeByte(kind);
      writeInt(id);
      send();
   }

   /** Removes a player from the friends. */
   public final void removeFriend(int id) {
      startMessage((byte) -20);
      writeInt(id);
      send();
   }

   /** A player's stats; answered by -22. */
   public final void requestStats(int id) {
      startMessage((byte) -22);
      writeInt(id);
      send();
   }

   /** Uses an entry of the server's lists; answered by -38. */
   public final void useEntry(short id) {
      startMessage((byte) -38);
      writeShort(id);
      send();
   }

   /** Answers the request dialog of a player or a character (-21) yes or no; answered by -19. */
   public final void answer(int id, boolean yes) {
      startMessage((byte) -19);
      writeInt(id);
      // The answer travels as one byte, 1 for yes and 0 for no.
      writeByte(yes ? 1 : 0);
      send();
   }

   /** Buys item for player id as a gift (currency 1 or 2; item -1 gives the amount itself); answered by 58. */
   public final void give(int id, short itemId, int currency) {
      startMessage((byte) 58);
      writeInt(id);
      writeShort(itemId);
      writeByte(currency);
      send();
   }

   /** The choice made in a server menu (-78) or choice list (-77), sent back to its owner. */
   public final void choose(byte code, int owner, int mode, int value) {
      // The code is the caller's choice, -78 or -77; both carry the same body: owner, mode byte,
      // value short.
      startMessage(code);
      writeInt(owner);
      writeByte(mode);
      writeShort(value);
      send();
   }

   /** The slot chosen in the inventory grid of region (60, the grid's own code). */
   public final void setSelection(byte region, int slot) {
      startMessage((byte) 60);
      writeByte(region);
      writeByte(slot);
      send();
   }

   /** Asks for tab of a panel of the home's trade lists; answered by -87. */
   public final void openTab(int panel, int tab) {
      startMessage((byte) -87);
      writeByte(panel);
      writeByte(tab);
      send();
   }
}
