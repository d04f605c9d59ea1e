package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * The popup menu: a grid of menu items, drawn as labels, or as icons under the focused one's
 * label when shown with a cell size. 4 and 6 move the focus along, 2 and 8 a row up and down,
 * 5 or the left soft key hides the menu and runs the focused item, the right soft key hides it.
 * A tap runs the item under it; a tap elsewhere hides the menu.
 */
public final class PopupMenu {
   /** The icon sheet of menu items and notices: a square grid of frames. */
   public static SpriteSheet iconSheet;

   public boolean visible;
   public boolean enabled;

   private Vector items;
   private short[] icons;
   private boolean iconMode;
   private int focus;
   private int anchor;
   private int cellWidth;
   private int cellHeight;
   private int columns;
   private int firstRow;
   private int visibleRows;
   private int x;
   private int y;

   /** Loads the icon sheet, frames size pixels square. */
   public static void loadIcons(String path, int size) {
      try {
         iconSheet = new SpriteSheet(Image.createImage(path), size, size);
      } catch (java.io.IOException e) {
         e.printStackTrace();
      }
   }

   /** Shows items as labels with the focus on the given one. */
   public final void show(Vector menuItems, int focusIndex) {
      // An empty list leaves the menu as it was, shown or not.
      if (menuItems.size() == 0) {
         return;
      }
      int width = 0;
      for (int i = 0; i < menuItems.size(); i++) {
         width = Math.max(width, GameCanvas.font.stringWidth(((MenuItem) menuItems.elementAt(i)).text));
      }
      // Each cell is as wide as the longest label plus a margin on each side.
      open(menuItems, null, GameCanvas.menuAnchor, width + 2 * Layout.margin, Layout.rowHeight, false);
      // The focus is clamped into range. -3 gives 0, and 9 with 5 items gives 4.
      this.focus = Math.min(Math.max(focusIndex, 0), menuItems.size() - 1);
      scrollToFocus();
   }

   /** Shows items as labels; the first ones get the icon frames given, one each. */
   public final void show(Vector menuItems, short[] iconFrames) {
      show(menuItems, 0);
      // The icons are set after show because open clears them.
      this.icons = iconFrames;
   }

   /** Shows items as icons in cells of the given size, placed at anchor (Graphics constants). */
   public final void show(Vector menuItems, int menuAnchor, int width, int height) {
      open(menuItems, null, menuAnchor, width, height, true);
   }

   public final void hide() {
      this.visible = false;
      this.enabled = false;
   }

   private void open(Vector menuItems, short[] iconFrames, int menuAnchor, int width, int height, boolean asIcons) {
      if (menuItems.size() == 0) {
         return;
      }
      this.items = menuItems;
      this.icons = iconFrames;
      this.iconMode = asIcons;
      this.anchor = menuAnchor;
      this.cellWidth = width;
      this.cellHeight = height;
      this.focus = 0;
      this.firstRow = 0;
      // Columns are as many cells as fit inside the margins, at least 1 and at most the item
      // count. A 240 screen, margin 4 and cells of 60 give 232/60 = 3.
      this.columns = Math.max(1, Math.min(menuItems.size(), (GameCanvas.screenWidth - 2 * Layout.margin) / width));
      // Rows are rounded up, so 7 items in 3 columns take 3 rows.
      int rows = (menuItems.size() + this.columns - 1) / this.columns;
      int room = GameCanvas.screenHeight - GameCanvas.barHeight - GameCanvas.topMargin - 4 * Layout.margin
            - (asIcons ? Layout.lineHeight : 0);
      // At least one row is shown, even when the room is smaller than a cell.
      this.visibleRows = Math.max(1, Math.min(rows, room / height));
      int gridWidth = this.columns * width;
      int gridHeight = this.visibleRows * height;
      // LEFT and RIGHT pin the grid to a margin. Any other anchor centres it.
      this.x = (menuAnchor & Graphics.LEFT) != 0 ? Layout.margin
            : (menuAnchor & Graphics.RIGHT) != 0 ? GameCanvas.screenWidth - Layout.margin - gridWidth
            : (GameCanvas.screenWidth - gridWidth) / 2;
      // TOP places the grid under the top margin, and also under the label line in icon mode.
      this.y = (menuAnchor & Graphics.TOP) != 0 ? GameCanvas.topMargin + Layout.margin + (asIcons ? Layout.lineHeight : 0)
            : (menuAnchor & Graphics.BOTTOM) != 0 ? GameCanvas.screenHeight - GameCanvas.barHeight - Layout.margin - gridHeight
            : (GameCanvas.screenHeight - gridHeight) / 2;
      this.visible = true;
      this.enabled = true;
   }

   public final void keyPressed(int keyCode) {
      int slot = GameCanvas.slotOf(keyCode);
      int count = this.items.size();
      if (slot == 4) {
         // 4 and 6 wrap around the ends. Adding count first keeps the remainder from going
         // negative at focus 0.
         this.focus = (this.focus + count - 1) % count;
      } else if (slot == 6) {
         this.focus = (this.focus + 1) % count;
      } else if (slot == 2 && this.focus - this.columns >= 0) {
         this.focus -= this.columns;
      } else if (slot == 8 && this.focus + this.columns < count) {
         this.focus += this.columns;
      } else if (slot == 5 || keyCode == GameCanvas.LEFT_SOFT) {
         choose(this.focus);
      } else if (keyCode == GameCanvas.RIGHT_SOFT) {
         hide();
      }
      // This runs after every key, even one that hid the menu, so firstRow follows the focus.
      scrollToFocus();
   }

   /** A tap on an item runs it; a tap beside the grid hides the menu. */
   public final void update() {
      if (!GameCanvas.pointerPressed) {
         return;
      }
      GameCanvas.pointerPressed = false;
      // Only cells in view are tested. firstRow 1, 3 columns and 2 visible rows cover items 3 to
      // 8.
      for (int i = this.firstRow * this.columns; i < this.items.size() && i < (this.firstRow + this.visibleRows) * this.columns; i++) {
         if (GameCanvas.isPointerIn(cellX(i), cellY(i), this.cellWidth, this.cellHeight)) {
            choose(i);
            return;
         }
      }
      hide();
   }

   /** An item with neither an action nor a layout is a popup choice of the current screen. */
   private void choose(int index) {
      // The menu is hidden before the item runs, so the item may show it again.
      hide();
      MenuItem item = (MenuItem) this.items.elementAt(index);
      // Kind and param go to the current screen. With no current screen, the item's activate runs
      // instead.
      if (item.action == null && item.layout == null && GameCanvas.currentScreen != null) {
         GameCanvas.currentScreen.onActionSelected(item.kind, item.param);
      } else {
         item.activate();
      }
   }

   private void scrollToFocus() {
      // Scrolls only as far as needed to bring the focused row into view.
      int row = this.focus / this.columns;
      if (row < this.firstRow) {
         this.firstRow = row;
      } else if (row >= this.firstRow + this.visibleRows) {
         this.firstRow = row - this.visibleRows + 1;
      }
   }

   private int cellX(int index) {
      return this.x + index % this.columns * this.cellWidth;
   }

   private int cellY(int index) {
      // Rows above firstRow get negative offsets, and paint and update skip them.
      return this.y + (index / this.columns - this.firstRow) * this.cellHeight;
   }

   public final void paint(Graphics g) {
      Draw draw = Draw.getInstance();
      // In icon mode the frame reaches one line higher to hold the focused item's label.
      int top = this.y - (this.iconMode ? Layout.lineHeight : 0);
      int width = this.columns * this.cellWidth;
      int height = this.visibleRows * this.cellHeight + this.y - top;
      Draw.fillRect(this.x - Draw.borderWidth - 2, top - Draw.borderWidth - 2, width + 2 * Draw.borderWidth + 4,
            height + 2 * Draw.borderWidth + 4, draw.borderStyle, g);
      Draw.fillRect(this.x - 2, top - 2, width + 4, height + 4, draw.bodyStyle, g);
      if (this.iconMode) {
         GameCanvas.textFont.drawString(g, ((MenuItem) this.items.elementAt(this.focus)).text, this.x + width / 2,
               top + (Layout.lineHeight - GameCanvas.font.getHeight()) / 2, 2);
      }
      for (int i = this.firstRow * this.columns; i < this.items.size() && i < (this.firstRow + this.visibleRows) * this.columns; i++) {
         MenuItem item = (MenuItem) this.items.elementAt(i);
         int cx = cellX(i) + this.cellWidth / 2;
         int cy = cellY(i) + this.cellHeight / 2;
         if (i == this.focus) {
            Draw.fillRect(cellX(i), cellY(i), this.cellWidth, this.cellHeight, draw.titleStyle, g);
         }
         if (this.iconMode) {
            item.paint(g, cx, cy);
         } else {
            // Icons are per item. Items past the frame array, or any item while no sheet is
            // loaded, get none.
            if (this.icons != null && i < this.icons.length && iconSheet != null) {
               iconSheet.drawChecked(this.icons[i], cellX(i) + 2, cy, 0, Graphics.LEFT | Graphics.VCENTER, g);
            }
            (i == this.focus ? GameCanvas.font : GameCanvas.textFont).drawString(g, item.text, cx, cy - GameCanvas.font.getHeight() / 2, 2);
         }
      }
      Popup.paintSoftKeys(g, Strings.labelSelect, Strings.backLabel);
   }
}
