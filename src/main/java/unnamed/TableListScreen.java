package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The table list of a room (reply 7) and the flags of the table games. Picking a table sits down
 * at it (8), with the password typed for a locked one; back goes to the room list again (6).
 */
public final class TableListScreen extends BaseScreen {
   private static TableListScreen instance;
   /** 1 while the table list is on screen, 0 once a table is chosen or the list is left. */
   public static int state;
   /** The table the list highlights when a game's lobby opens. */
   public static int defaultRow;
   /** The table the list highlights, kept while the list is refreshed. */
   public static int selectedRow;
   /** A spot the player is sent to when a city is entered; while set, the city menus stay shut. */
   public static boolean hasTarget;
   public static Point target;
   /** The room the list belongs to (the first byte of reply 7). */
   public byte roomId;
   /** The tables (TableEntry). */
   private Vector tables = new Vector();

   private TableListScreen() {
      this.leftCommand = new MenuItem(Strings.selectLabel, 0);
      this.rightCommand = new MenuItem(Strings.back, 1);
   }

   public static TableListScreen getInstance() {
      if (instance == null) {
         instance = new TableListScreen();
      }
      return instance;
   }

   public final void setItems(Vector tables) {
      this.tables = tables;
   }

   /** Lays the list out again for the room in roomId. */
   public final void rebuild() {
      // The title shows the room list's title text with the room number of this list appended.
      this.title = new MenuItem(RoomListScreen.titleText + " - P: " + this.roomId, 0);
      // Keeps the highlight on a row that still exists after a refresh shrinks the list; an empty
      // list gives 0, since min yields -1 and max lifts it back.
      selectedRow = Math.max(0, Math.min(selectedRow, this.tables.size() - 1));
   }

   public final void show() {
      // The list counts as on screen from here until a table is picked or back is chosen.
      state = 1;
      GameCanvas.closeMenu();
      onEnter();
   }

   public final void handleInput() {
      selectedRow = RoomListScreen.moveCursor(selectedRow, this.tables.size());
      if (GameCanvas.isKeyDown(5)) {
         handleCommand(0, 0);
      }
      super.handleInput();
   }

   public final boolean onPointerPressed(int x, int y) {
      int row = RoomListScreen.rowAt(y, selectedRow);
      if (row < 0 || row >= this.tables.size()) {
         return false;
      }
      // A tap on the row already highlighted sits at that table; a tap on any other row only moves
      // the highlight there.
      if (row == selectedRow) {
         handleCommand(0, 0);
      }
      selectedRow = row;
      return true;
   }

   /** 0 sits at the highlighted table, 1 goes back to the rooms, 2 is the password typed. */
   public final void handleCommand(int kind, int param) {
      // The size check covers an empty list, where selectedRow is still 0 but there is no row.
      if (kind == 0 && selectedRow < this.tables.size()) {
         if (((TableEntry) this.tables.elementAt(selectedRow)).locked) {
            // A locked table asks for the password first; the typed text comes back as command 2.
            GameCanvas.inputDialog.show(Strings.formHint[1][0], 2, 0);
         } else {
            sit("");
         }
      } else if (kind == 1) {
         state = 0;
         PacketSender.getInstance().requestRooms();
      } else if (kind == 2) {
         sit(GameCanvas.inputDialog.input.getText());
      }
   }

   private void sit(String password) {
      // The list stops counting as shown before the join is sent, so its reply finds the list
      // already left.
      state = 0;
      GameCanvas.showStatus(Strings.loadingText);
      PacketSender.getInstance().joinTable(this.roomId, ((TableEntry) this.tables.elementAt(selectedRow)).number, password);
   }

   public final void paint(Graphics g) {
      GameCanvas.menuRenderer.paintAll(g);
      // first is derived from selectedRow; only the rows that fit on screen from first onwards are
      // drawn.
      int first = RoomListScreen.firstRow(selectedRow);
      for (int i = first; i < this.tables.size() && i < first + RoomListScreen.visibleRows(); i++) {
         TableEntry table = (TableEntry) this.tables.elementAt(i);
         // Both a locked and a busy table set the row's last flag.
         RoomListScreen.paintRow(g, i - first, i == selectedRow, "B: " + table.number + "  " + table.seated + "/" + table.seats,
               table.label, table.locked || table.playing);
      }
      super.paint(g);
   }
}
