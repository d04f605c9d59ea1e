package unnamed;

import java.util.Vector;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The player's home (stage 11) on the map the region screen shows: the furniture placed in it
 * (ActorSprites on 24-pixel cells), the cell where the next piece goes, and the home's answers
 * (WorldPacketHandler and -87..-89): the scene, the looks of its guests, images, texts, the guest
 * list and the trade lists. Its menu is the home part of the city options (SettingsAction).
 */
public final class PlayerHome extends PacketWriter {
   /** The home of this session; null until the first home packet, and after a logout. */
   public static PlayerHome instance;
   /** The furniture placed in the home. */
   private Vector actors = new Vector();
   /** The cell the next piece of furniture goes on. */
   private int column;
   private int row;
   /** Name of the piece being placed, shown when the server has placed it. */
   private String itemName;

   /**
    * Created on first use. clear() sets it back to null, so the next call starts an empty home.
    */
   public static PlayerHome getInstance() {
      if (instance == null) {
         instance = new PlayerHome();
      }
      return instance;
   }

   static int getColumn(PlayerHome slot) {
      return slot.column;
   }

   static int getRow(PlayerHome slot) {
      return slot.row;
   }

   static void setItemName(PlayerHome slot, String name) {
      slot.itemName = name;
   }

   // the home's menu (SettingsAction)

   /** Furniture: the pieces of the home's map (BoardConfig.entries), each placed where the player stands. */
   public final void showFurniture() {
      // The next piece goes on the player's cell. Position 100,50 gives column 4, row 2.
      this.column = GameMidlet.player.x / 24;
      this.row = GameMidlet.player.y / 24;
      Vector items = new Vector();
      // With no entry list the menu is empty, and show reports that there are no items.
      for (int i = 0; BoardConfig.entries != null && i < BoardConfig.entries.size(); i++) {
         FrameData piece = (FrameData) BoardConfig.entries.elementAt(i);
         String name = nameOf(piece.cellWidth);
         items.addElement(new MenuItem(name, new PlaceItemAction(this, piece, name)));
      }
      show(Strings.settingsLabels[1], items);
   }

   /** Arranging: the pieces placed, each taken away when chosen. */
   public final void showPlaced() {
      Vector items = new Vector();
      for (int i = 0; i < this.actors.size(); i++) {
         ActorSprite piece = (ActorSprite) this.actors.elementAt(i);
         items.addElement(new MenuItem(nameOf(piece.spriteId), new RemoveItemAction(piece)));
      }
      show(Strings.settingsLabels[2], items);
   }

   /** A piece's name, from the catalogue's table of map objects. */
   private static String nameOf(int spriteId) {
      // An id outside the table, or one with no name, is shown as its number.
      String name = spriteId >= 0 && spriteId < Catalog.frameData.size() ? Catalog.getFrameData((short) spriteId).name : null;
      return name != null ? name : String.valueOf(spriteId);
   }

   private static void show(String title, Vector items) {
      if (items.size() == 0) {
         GameCanvas.showMessage(Strings.noItemsText);
         return;
      }
      // The back item goes last and only when there is something to list. It is added to the
      // caller's vector.
      items.addElement(GameCanvas.backItem);
      GameCanvas.showMenu(title, items);
   }

   // the server's answers

   /** A piece was placed (-74). */
   public final void placeActor(ActorSprite actor) {
      this.actors.addElement(actor);
      BoardConfig.sprites.addElement(actor);
      // The name shows once, on the first placement after it was set.
      if (this.itemName != null) {
         GameCanvas.showStatus(this.itemName);
         this.itemName = null;
      }
   }

   /** A piece was taken away (-66: its sprite and cell). */
   public final void setTarget(ActorSprite removed) {
      // The removal message gives cells, while placed pieces hold pixels, so its x and y are
      // scaled by 24 to compare. Cell 3,2 matches a piece at 72,48. The search starts from the
      // newest piece and removes one piece at most.
      for (int i = this.actors.size() - 1; i >= 0; i--) {
         ActorSprite piece = (ActorSprite) this.actors.elementAt(i);
         if (piece.spriteId == removed.spriteId && piece.x == removed.x * 24 && piece.y == removed.y * 24) {
            this.actors.removeElementAt(i);
            BoardConfig.sprites.removeElement(piece);
            return;
         }
      }
   }

   /** An image of the home's furniture (-73), kept with the catalogue's images under its id. */
   public final void applyBytes(byte[] data, short id) {
      Catalog.spriteImages.put(String.valueOf(id), new ImageFrame(MathUtil.decodeImage(data)));
   }

   /**
    * The looks of the people in the home (-67): each creature's kind (flag not 0), or with flag 0
    * the player's own look kind and pose.
    */
   public final void applyLayout(byte flag, byte pose, short kind, Vector creatures) {
      // With flag not 0 each creature gets its own kind as its mode. With flag 0 a pose of -1
      // keeps the current pose.
      if (flag != 0) {
         for (int i = 0; i < creatures.size(); i++) {
            Avatar creature = (Avatar) creatures.elementAt(i);
            CityMapScreen.applyModeTo(creature.playerId, (byte) creature.kind);
         }
      } else {
         CityMapScreen.setMenuMode(kind);
         if (pose != -1) {
            CityMapScreen.setMenuState(pose);
         }
      }
   }

   /**
    * The home scene (-65): its furniture and the people and items in it, put on the map as a
    * city entry of the home's region.
    */
   public final void applyScene(byte scene, int ownerId, short[] cells, byte mode, Vector sprites, Vector objects) {
      // The scene is entered at the player's current position.
      CityMapScreen.getInstance().enterCity(scene, (byte) 0, (short) GameMidlet.player.x, (short) GameMidlet.player.y, objects);
      // The list of placed pieces becomes this very vector, so the caller's vector is now the
      // home's list.
      this.actors = sprites;
      for (int i = 0; i < sprites.size(); i++) {
         BoardConfig.sprites.addElement(sprites.elementAt(i));
      }
   }

   /** A text about a piece (-46), shown over it when it stands in the home. */
   public final void showText(short spriteId, String text) {
      for (int i = 0; i < this.actors.size(); i++) {
         ActorSprite piece = (ActorSprite) this.actors.elementAt(i);
         if (piece.spriteId == spriteId) {
            GameCanvas.showFloatingText(text, piece.x, piece.y, 0, -1);
            return;
         }
      }
      // When no placed piece has this sprite id, the text shows as a plain message.
      GameCanvas.showMessage(text);
   }

   /** The guest list (-43): name, level and score of each. */
   public final void showSaves(SaveSlot[] guests) {
      Vector items = new Vector();
      for (int i = 0; i < guests.length; i++) {
         // Each guest line reads as name, level in brackets, then the formatted score. Choosing
         // one does nothing.
         items.addElement(new MenuItem(guests[i].name + " (" + Strings.levelLabel + " " + guests[i].level + ") " + GameCanvas.formatValue(guests[i].score), new NoAction()));
      }
      show(Strings.playersLabel, items);
   }

   /** The server's word on the home (-89), on the status line. */
   public final void setStatus(boolean open, String text) {
      GameCanvas.showStatus(text);
   }

   /** The home is left (-88): its furniture leaves the map. */
   public static void clear() {
      // Only the pieces this home placed leave the board's sprites. The instance is dropped either
      // way.
      if (instance != null) {
         for (int i = 0; i < instance.actors.size(); i++) {
            BoardConfig.sprites.removeElement(instance.actors.elementAt(i));
         }
      }
      instance = null;
   }

   /** A trade in the home (-87): what each side offers, and the sum. */
   public final void setSlots(Vector own, Vector other, int value, byte mode) {
      Vector items = new Vector();
      // Own offers come first, then the other side's. This menu gets no back item.
      addItems(items, own);
      addItems(items, other);
      GameCanvas.showMenu(Strings.moneyLabel + ": " + GameCanvas.formatValue(value), items);
   }

   private static void addItems(Vector items, Vector list) {
      for (int i = 0; i < list.size(); i++) {
         ItemData item = (ItemData) list.elementAt(i);
         items.addElement(new MenuItem(item.title + " x" + item.count, new NoAction()));
      }
   }
}
