package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A map of cells drawn from a sheet (the world map of cities, a reward map): a cursor moves over
 * the cells, the entry under it is named in the title, and the choose button acts on it.
 */
public final class MapScreen extends BaseScreen {
   public static MapScreen instance;
   /** Set while a map is being laid out, until it opens. */
   public static boolean isMapLoading;
   /** What the map is: its index in CityMapScreen.onRequestClose's region table (3 world map). */
   public int mapKind;
   /** Run when the choose button is pressed where there is no entry. */
   public Action filler;
   /** The entry under the cursor (a CityEntry, a PrizeEntry), or null. */
   public Object entry;
   private SpriteSheet sheet;
   private byte[] cells;
   private Vector entries;
   private int columns;
   private int cellSize;
   private int cursor;
   private MenuItem backCommand = new MenuItem(Strings.back, 0);

   public static MapScreen getInstance() {
      if (instance == null) {
         instance = new MapScreen();
      }
      return instance;
   }

   /** Lays out cells (columns a row) drawn from sheet, with entries on them and a choose button. */
   public final void load(SpriteSheet sheet, byte[] cells, Vector entries, byte columns, int cellSize, MenuItem choose) {
      this.sheet = sheet;
      this.cells = cells;
      this.entries = entries;
      this.columns = columns;
      this.cellSize = cellSize;
      this.filler = null;
      // Starts on the first entry's cell, column + row × columns; e.g. column 3, row 2 of 10
      // columns is 23. With no entries it starts at 0.
      this.cursor = entries.size() > 0 ? column(entries.elementAt(0)) + row(entries.elementAt(0)) * columns : 0;
      this.leftCommand = choose;
      this.rightCommand = this.backCommand;
      // The title names the entry under the cursor, empty where there is none.
      this.title = new MenuItem("", 0);
      // Sets entry and title for the start cell without choosing it.
      this.moveCursor(this.cursor, false);
   }

   public final void open() {
      isMapLoading = false;
      this.onEnter();
      GameCanvas.refresh();
   }

   private static int column(Object o) {
      return o instanceof CityEntry ? ((CityEntry) o).column : ((PrizeEntry) o).x;
   }

   private static int row(Object o) {
      return o instanceof CityEntry ? ((CityEntry) o).row : ((PrizeEntry) o).y;
   }

   public final void moveCursor(int index, boolean chosen) {
      // Moves off the map are ignored and the cursor stays, so up from the top row or down from
      // the bottom row does nothing.
      if (this.cells == null || index < 0 || index >= this.cells.length) {
         return;
      }
      this.cursor = index;
      this.entry = null;
      this.title.text = "";
      // If two entries share a cell, the last one wins.
      for (int i = 0; i < this.entries.size(); i++) {
         Object o = this.entries.elementAt(i);
         if (column(o) + row(o) * this.columns == index) {
            this.entry = o;
            this.title.text = o instanceof CityEntry ? ((CityEntry) o).name : ((PrizeEntry) o).label;
         }
      }
      // The choose button runs with entry already set to the cell's entry, or null.
      if (chosen && this.leftCommand != null) {
         this.leftCommand.activate();
      }
   }

   public final void handleInput() {
      // Left and right stop at the row's ends instead of wrapping onto the next row.
      if (GameCanvas.isKeyDown(4) && this.cursor % this.columns > 0) {
         this.moveCursor(this.cursor - 1, false);
      } else if (GameCanvas.isKeyDown(6) && this.cursor % this.columns < this.columns - 1) {
         this.moveCursor(this.cursor + 1, false);
      } else if (GameCanvas.isKeyDown(2)) {
         this.moveCursor(this.cursor - this.columns, false);
      } else if (GameCanvas.isKeyDown(8)) {
         this.moveCursor(this.cursor + this.columns, false);
      } else if (GameCanvas.isKeyDown(5)) {
         this.moveCursor(this.cursor, true);
      }
      super.handleInput();
   }

   /** A tapped cell takes the cursor; a tap on the cursor's cell chooses it. */
   public final boolean onPointerPressed(int x, int y) {
      // Screen point to cell, through the same view offset that paint uses.
      int col = (x + this.offsetX()) / this.cellSize;
      int row = (y + this.offsetY()) / this.cellSize;
      // Taps right of the map or below the map area are not taken; a row past the last is left to
      // moveCursor, which ignores it.
      if (this.cells == null || col >= this.columns || y > GameCanvas.height) {
         return false;
      }
      int index = col + row * this.columns;
      // Tapping the cursor's own cell chooses it, as select does.
      this.moveCursor(index, index == this.cursor);
      return true;
   }

   public final void handleCommand(int kind, int param) {
      if (kind == 0) {
         // Kind 0 is the back button: the region screen closes the map.
         CityMapScreen.getInstance().onRequestClose();
      } else {
         // the map's dialogs answer the region screen (52: a city refused, back to the world map)
         CityMapScreen.getInstance().handleCommand(kind, param);
      }
   }

   // the view keeps the cursor in the middle, within the map
   private int offsetX() {
      int width = this.columns * this.cellSize;
      // Cursor's left edge minus half the screen, kept within 0 and map width - screen width; e.g.
      // 20 columns of 16 px on 240 px, column 12: 192 - 120 = 72. A map narrower than the screen
      // gives 0.
      return Math.max(0, Math.min(this.cursor % this.columns * this.cellSize - GameCanvas.screenWidth / 2, width - GameCanvas.screenWidth));
   }

   private int offsetY() {
      // Whole rows only: a partial last row does not count toward the height.
      int height = (this.cells.length / this.columns) * this.cellSize;
      return Math.max(0, Math.min(this.cursor / this.columns * this.cellSize - GameCanvas.height / 2, height - GameCanvas.height));
   }

   public final void paint(Graphics g) {
      // Clears the screen first, since a small map does not cover it.
      Draw.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 0, g);
      if (this.cells != null) {
         int ox = this.offsetX();
         int oy = this.offsetY();
         for (int i = 0; i < this.cells.length; i++) {
            // '0'... are the text form of the frames; other values are frames themselves
            int frame = this.cells[i] >= '0' ? this.cells[i] - '0' : this.cells[i];
            this.sheet.drawChecked(frame, i % this.columns * this.cellSize - ox, i / this.columns * this.cellSize - oy, 0, 0, g);
         }
         g.setColor(0xFFFF00);
         // cellSize - 1 makes the outline exactly one cell wide, as drawRect covers width + 1
         // pixels.
         g.drawRect(this.cursor % this.columns * this.cellSize - ox, this.cursor / this.columns * this.cellSize - oy, this.cellSize - 1, this.cellSize - 1);
      }
      super.paint(g);
   }
}
