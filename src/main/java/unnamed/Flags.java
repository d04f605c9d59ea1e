package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The table list of a room (reply 7) and the flags of the table games. Picking a table sits down
 * at it (8), with the password typed for a locked one; back goes to the room list again (6).
 */
public final class Flags extends BaseScreen {
   private static Flags instance;
   /** 1 while the table list is on screen, 0 once a table is chosen or the list is left. */
   public static int state;
   /** The table the list highlights when a game's lobby opens. */
   public static int defaultFlag;
   /** The table the list highlights, kept while the list is refreshed. */
   public static int activeFlag;
   /** A spot the player is sent to when a city is entered; while set, the city menus stay shut. */
   public static boolean hasTarget;
   public static Point target;
   /** The room the list belongs to (the first byte of reply 7). */
   public byte cursor;
   /** The tables (MapEntry). */
   private Vector items = new Vector();

   private Flags() {
      this.leftCommand = new MenuItem(Strings.selectLabel, 0);
      this.rightCommand = new MenuItem(Strings.back, 1);
   }

   public static Flags getInstance() {
      if (instance == null) {
         instance = new Flags();
      }
      return instance;
   }

   public final void setItems(Vector tables) {
      this.items = tables;
   }

   /** Lays the list out again for the room in cursor. */
   public final void rebuild() {
      this.title = new MenuItem(ImageIds.titleText + " - P: " + this.cursor, 0);
      activeFlag = Math.max(0, Math.min(activeFlag, this.items.size() - 1));
   }

   public final void show() {
      state = 1;
      GameCanvas.closeMenu();
      onEnter();
   }

   public final void handleInput() {
      activeFlag = ImageIds.moveCursor(activeFlag, this.items.size());
      if (GameCanvas.isKeyDown(5)) {
         handleCommand(0, 0);
      }
      super.handleInput();
   }

   public final boolean onPointerPressed(int x, int y) {
      int row = ImageIds.rowAt(y, activeFlag);
      if (row < 0 || row >= this.items.size()) {
         return false;
      }
      if (row == activeFlag) {
         handleCommand(0, 0);
      }
      activeFlag = row;
      return true;
   }

   /** 0 sits at the highlighted table, 1 goes back to the rooms, 2 is the password typed. */
   public final void handleCommand(int kind, int param) {
      if (kind == 0 && activeFlag < this.items.size()) {
         if (((MapEntry) this.items.elementAt(activeFlag)).solid) {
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
      state = 0;
      GameCanvas.showStatus(Strings.loadingText);
      PacketSender.getInstance().joinTable(this.cursor, ((MapEntry) this.items.elementAt(activeFlag)).tileId, password);
   }

   public final void paint(Graphics g) {
      GameCanvas.menuRenderer.paintAll(g);
      int first = ImageIds.firstRow(activeFlag);
      for (int i = first; i < this.items.size() && i < first + ImageIds.visibleRows(); i++) {
         MapEntry table = (MapEntry) this.items.elementAt(i);
         ImageIds.paintRow(g, i - first, i == activeFlag, "B: " + table.tileId + "  " + table.x + "/" + table.y,
               table.label, table.solid || table.lit);
      }
      super.paint(g);
   }
}
