package unnamed;

import main.GameCanvas;

/**
 * The cursor of a grid screen (the inventory grid): the direction keys and taps move it over count
 * cells laid out in a view, scrolling rows into sight; it drives the current screen's cursorIndex
 * and scrollOffset, and tells it through moveCursor, with chosen set when a cell is picked.
 */
public final class GridCursor {
   public boolean active;
   private int x;
   private int y;
   private int cellWidth;
   private int cellHeight;
   private int columns;
   private int viewHeight;
   private int count;

   /** A grid at x, y of count cells, cellWidth by cellHeight, contentWidth wide, in a view. */
   public final void configure(int x, int y, int cellWidth, int cellHeight, int contentWidth, int contentHeight,
         int viewWidth, int viewHeight, int count) {
      this.x = x;
      this.y = y;
      this.cellWidth = cellWidth;
      this.cellHeight = cellHeight;
      // At least one column, so the divisions below never divide by zero. Content 100 wide with
      // cells 30 wide gives 3 columns.
      this.columns = Math.max(1, contentWidth / cellWidth);
      this.viewHeight = viewHeight;
      this.count = count;
      this.active = true;
   }

   /** Per frame, for the current screen. */
   public final void update(BaseScreen screen) {
      if (!this.active || this.count == 0) {
         return;
      }
      int index = screen.cursorIndex;
      boolean chosen = false;
      // Only one move per frame, in this order: left, right, up, down, fire, tap. Each move stays
      // within 0 to count - 1.
      if (GameCanvas.isKeyDown(4) && index > 0) {
         index--;
      } else if (GameCanvas.isKeyDown(6) && index < this.count - 1) {
         index++;
      } else if (GameCanvas.isKeyDown(2) && index >= this.columns) {
         index -= this.columns;
      } else if (GameCanvas.isKeyDown(8) && index + this.columns < this.count) {
         index += this.columns;
      } else if (GameCanvas.isKeyDown(5)) {
         chosen = true;
      } else if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(this.x, this.y, this.columns * this.cellWidth, this.viewHeight)) {
         // The column plus the row under the tap, with the rows scrolled away added. With 3
         // columns, a tap on column 1, row 0 at scrollOffset 2 gives 7.
         int tapped = (GameCanvas.pointerX - this.x) / this.cellWidth
               + ((GameCanvas.pointerY - this.y) / this.cellHeight + screen.scrollOffset) * this.columns;
         // Taps past the last cell are ignored.
         if (tapped >= this.count) {
            return;
         }
         // Tapping the cell already under the cursor picks it.
         chosen = tapped == index;
         index = tapped;
      } else {
         return;
      }
      // Scrolls just enough to bring the cursor's row into the view.
      int rows = Math.max(1, this.viewHeight / this.cellHeight);
      int row = index / this.columns;
      if (row < screen.scrollOffset) {
         screen.scrollOffset = row;
      } else if (row >= screen.scrollOffset + rows) {
         screen.scrollOffset = row - rows + 1;
      }
      screen.moveCursor(index, chosen);
   }
}
