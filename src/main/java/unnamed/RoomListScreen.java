package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The room list of a card game's lobby (reply 6), and the table screen of the game that registered
 * last: the table messages drive that screen through GameMessageHandler.activeTable. Picking a room
 * asks for its tables (7); back leaves the lobby for the game hub.
 */
public final class RoomListScreen extends BaseScreen {
   private static RoomListScreen instance;
   /** Name of the game whose lobby is open: the list's title and the text in the table's middle. */
   public static String titleText = "";
   /** The rooms (RoomEntry). */
   private Vector entries = new Vector();

   private RoomListScreen() {
      this.leftCommand = new MenuItem(Strings.selectLabel, 0);
      this.rightCommand = new MenuItem(Strings.back, 1);
   }

   /**
    * Created on first use; the same screen serves every lobby.
    */
   public static RoomListScreen getInstance() {
      if (instance == null) {
         instance = new RoomListScreen();
      }
      return instance;
   }

   /** Game n of the hub (0 to 3) registers its table screen, which the table messages then drive. */
   public static void setPanel(int n, TableScreen panel) {
      // Only one table is driven at a time: a later registration replaces the earlier one for all
      // table messages.
      GameMessageHandler.activeTable = panel;
      // n must be a valid index into levelNames.
      titleText = Strings.levelNames[n];
   }

   public final void setEntries(Vector rooms) {
      this.entries = rooms;
   }

   /** Lays the list out again and shows it. */
   public final void rebuild() {
      // The title is taken from titleText here, so setPanel must run before rebuild for the right
      // name.
      this.title = new MenuItem(titleText, 0);
      // Clamps the cursor into the new list: with 5 rooms, cursor 7 becomes 4; an empty list gives
      // 0.
      this.cursorIndex = Math.max(0, Math.min(this.cursorIndex, this.entries.size() - 1));
      // Only when entering from another screen is the open menu closed and the screen entered;
      // otherwise the fields just change in place.
      if (GameCanvas.currentScreen != this) {
         GameCanvas.closeMenu();
         onEnter();
      }
   }

   public final void handleInput() {
      this.cursorIndex = moveCursor(this.cursorIndex, this.entries.size());
      if (GameCanvas.isKeyDown(5)) {
         handleCommand(0, 0);
      }
      super.handleInput();
   }

   public final boolean onPointerPressed(int x, int y) {
      int row = rowAt(y, this.cursorIndex);
      // rowAt can return a row past the end of the list, so the bound is checked here.
      if (row < 0 || row >= this.entries.size()) {
         return false;
      }
      // A tap on the row under the cursor opens it; a tap on any other row only moves the cursor.
      if (row == this.cursorIndex) {
         handleCommand(0, 0);
      }
      this.cursorIndex = row;
      return true;
   }

   public final void handleCommand(int kind, int param) {
      // The bound check stops an empty list from picking a room.
      if (kind == 0 && this.cursorIndex < this.entries.size()) {
         RoomEntry room = (RoomEntry) this.entries.elementAt(this.cursorIndex);
         GameCanvas.showStatus(Strings.loadingText);
         PacketSender.getInstance().requestTables(room.roomId);
      } else if (kind == 1) {
         RequestSender.getInstance().openScreen(9);
      }
   }

   public final void paint(Graphics g) {
      GameCanvas.menuRenderer.paintAll(g);
      int first = firstRow(this.cursorIndex);
      // Only the rows that fit are drawn, starting from the scrolled first row.
      for (int i = first; i < this.entries.size() && i < first + visibleRows(); i++) {
         RoomEntry room = (RoomEntry) this.entries.elementAt(i);
         paintRow(g, i - first, i == this.cursorIndex, "P: " + room.roomId, String.valueOf(room.playerCount), room.status != 0);
      }
      super.paint(g);
   }

   // --- the list layout that the room and table lists share

   /** Rows that fit between the title strip and the soft-key bar. */
   static int visibleRows() {
      // At least one row even on a screen too short for any: height 200, header 30, bar 30, rows
      // 20 gives 7.
      return Math.max(1, (GameCanvas.screenHeight - Layout.headerHeight - Layout.commandBarHeight) / Layout.rowHeight);
   }

   /** The first row shown, so that the cursor is always on screen. */
   static int firstRow(int cursor) {
      // Scrolls only once the cursor passes the last visible row: with 7 rows, cursor 9 starts the
      // list at row 3.
      return Math.max(0, cursor - visibleRows() + 1);
   }

   /** The row under screen line y, or -1 above the list. */
   static int rowAt(int y, int cursor) {
      if (y < Layout.headerHeight) {
         return -1;
      }
      return firstRow(cursor) + (y - Layout.headerHeight) / Layout.rowHeight;
   }

   /** 2 and 8 move the cursor over count rows. */
   static int moveCursor(int cursor, int count) {
      // No wrap: the cursor stops at the first and last rows.
      if (GameCanvas.isKeyDown(2) && cursor > 0) {
         return cursor - 1;
      }
      if (GameCanvas.isKeyDown(8) && cursor < count - 1) {
         return cursor + 1;
      }
      return cursor;
   }

   /** One row: a label on the left, a value on the right; a closed entry is drawn dimmed. */
   static void paintRow(Graphics g, int line, boolean selected, String left, String right, boolean closed) {
      int y = Layout.headerHeight + line * Layout.rowHeight;
      if (selected) {
         GameCanvas.menuRenderer.drawHighlight(g, 0, y, GameCanvas.screenWidth);
      }
      TextPainter font = closed ? GameCanvas.smallFont : GameCanvas.font;
      // Centres the text vertically in its row.
      int top = y + (Layout.rowHeight - font.getHeight()) / 2;
      font.drawString(g, left, Layout.margin, top, 0);
      font.drawString(g, right, GameCanvas.screenWidth - Layout.margin, top, 1);
   }
}
