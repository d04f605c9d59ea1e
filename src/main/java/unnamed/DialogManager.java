package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The tabbed item dialog: a box with a strip of tabs, each holding a grid of MenuItem cells or,
 * where its section is null, one panel item that draws itself. The selected cell writes its
 * details into the info lines below the grid; fire runs it, the left soft key runs the tab's
 * action and the right one closes the dialog. Keys 1 and 3 change tab, '*' and '#' the count.
 */
public final class DialogManager extends BaseScreen {
   public static DialogManager instance;
   /** Side of a grid cell. */
   public static int cellSize = 30;
   /** Size of the box; panels draw within it, under the tab strip. */
   public static int width;
   public static int height;
   /** Selected cell of the current tab, and the current tab. */
   public static int selectedIndex;
   public static int selectedTab;
   /** Set while the current tab has cells, whose selection writes the info lines. */
   public static boolean infoVisible;
   /** Set for the shop, which shows the avatar trying the selected item on. */
   public static boolean previewMode;
   /** Set from onEnter until the dialog is closed. */
   public static boolean dialogOpen;
   /**
    * Static, so cells write to it through addInfo while they are selected.
    */
   private static final Vector info = new Vector();
   /**
    * From 1 to 99; open resets it to 1.
    */
   private static int count = 1;
   public Vector[] sections;
   /** Set to draw the dialog over the screen it was opened from. */
   public boolean overParent;
   /** Set for cells twice as wide as they are high. */
   public boolean wide;
   private String[] titles;
   private Vector panels;
   private MenuItem[] tabActions;
   private String footer;
   private BaseScreen parent;
   private final MenuItem closeItem;
   private final MenuItem chooseItem;
   private int boxX;
   private int boxY;
   private int columns;
   private int visibleRows;
   private int firstRow;

   public static DialogManager getInstance() {
      if (instance == null) {
         instance = new DialogManager();
      }
      return instance;
   }

   private DialogManager() {
      this.closeItem = new MenuItem(Strings.closeLabel, 0);
      this.chooseItem = new MenuItem(Strings.selectLabel, 1);
      clear();
   }

   /** Empties the dialog and goes back to its first tab and cell. */
   public final void clear() {
      this.titles = null;
      this.sections = null;
      this.panels = null;
      this.wide = false;
      previewMode = false;
      selectedTab = 0;
      selectedIndex = 0;
      info.removeAllElements();
   }

   /**
    * Sets the tabs: a title and a section of cells each; a null section shows the panel item at
    * the same index of panels. The current tab is kept when it still exists.
    */
   public final void open(String[] titles, Vector[] sections, Vector panels) {
      // The selected tab is not reset here; refreshTabs keeps it if it still exists.
      this.titles = titles;
      this.sections = sections;
      this.panels = panels;
      // New per open, so tab actions from the last contents are dropped.
      this.tabActions = new MenuItem[titles.length];
      this.footer = null;
      this.firstRow = 0;
      count = 1;
      // Layout comes first: refreshSelection divides by columns.
      layoutTabs();
      refreshTabs();
   }

   /** The item the left soft key runs while the given tab is showing. */
   public final void setTabAction(MenuItem item, int tab) {
      // tab must be below the number of titles.
      this.tabActions[tab] = item;
      refreshTabs();
   }

   public final void setFooter(String text) {
      this.footer = text;
   }

   public final void selectTab(int tab) {
      selectedTab = tab;
      refreshTabs();
   }

   /** Places the box under the screen's margins and fits the grid into it. */
   public final void layoutTabs() {
      this.boxX = Layout.margin;
      this.boxY = Layout.margin;
      width = GameCanvas.screenWidth - 2 * Layout.margin;
      height = GameCanvas.screenHeight - Layout.commandBarHeight - 2 * Layout.margin;
      // 30 pixels a cell, scaled: scale 2 gives 60.
      cellSize = 30 * Layout.scale;
      int gridWidth = width - 2 * Layout.margin;
      if (previewMode) {
         // The shop keeps room on the right for the avatar preview.
         gridWidth -= 60 * Layout.scale;
      }
      // At least one column and one row, so the divisions by columns never divide by zero.
      this.columns = Math.max(1, gridWidth / cellWidth());
      this.visibleRows = Math.max(1, gridHeight() / cellSize);
   }

   /** Keeps the tab and the selection in range, then refreshes the commands and the info. */
   public final void refreshTabs() {
      if (this.titles == null) {
         return;
      }
      if (selectedTab < 0 || selectedTab >= this.titles.length) {
         selectedTab = 0;
      }
      Vector cells = cells();
      infoVisible = cells != null && cells.size() > 0;
      // The selection goes back to 0 when the tab has no cells or fewer than before.
      if (!infoVisible || selectedIndex >= cells.size()) {
         selectedIndex = 0;
      }
      this.leftCommand = this.tabActions[selectedTab];
      // a panel that runs something (the land's help) is run by the centre key, as a cell is
      MenuItem panel = this.panels != null && selectedTab < this.panels.size() ? (MenuItem) this.panels.elementAt(selectedTab) : null;
      // Cells get choose; a panel that runs something gets itself; otherwise there is no centre
      // command.
      this.centerCommand = infoVisible ? this.chooseItem : panel != null && (panel.layout != null || panel.action != null) ? panel : null;
      this.rightCommand = this.closeItem;
      refreshSelection();
   }

   /** Rewrites the info lines from the selected cell, and scrolls it into view. */
   public final void refreshSelection() {
      clearInfo();
      if (!infoVisible) {
         return;
      }
      // Scrolls as little as needed: with 4 columns, 3 visible rows and firstRow 0, index 13 is
      // row 3, so firstRow becomes 1.
      int row = selectedIndex / this.columns;
      if (row < this.firstRow) {
         this.firstRow = row;
      } else if (row >= this.firstRow + this.visibleRows) {
         this.firstRow = row - this.visibleRows + 1;
      }
      ((MenuItem) cells().elementAt(selectedIndex)).onSelect();
   }

   public static void addInfo(String line) {
      info.addElement(line);
   }

   public static void clearInfo() {
      info.removeAllElements();
   }

   /** How many of the selected thing to take, set with '*' and '#'. */
   public static int selectedCount() {
      return count;
   }

   /** Remembers the screen it opens over, for close. */
   public final void onEnter() {
      // Re-entering does not make the dialog its own parent.
      if (GameCanvas.currentScreen != this) {
         this.parent = GameCanvas.currentScreen;
      }
      dialogOpen = true;
      // Laid out on every entry, so previewMode set before entering takes effect.
      layoutTabs();
      super.onEnter();
   }

   /** Goes back to the screen the dialog was opened over. */
   public final void close() {
      if (previewMode && CityMapScreen.pendingAction != -1) {
         // a shop is a scene of the world map (stage 8): leaving it asks for the region again,
         // whose switch (-1) takes the player back in (CityMapScreen.leaveCity)
         RequestSender.getInstance().openScreen(9);
      }
      // The flags reset, so the next opening starts without overlay, wide cells or preview.
      dialogOpen = false;
      this.overParent = false;
      this.wide = false;
      previewMode = false;
      if (this.parent != null) {
         this.parent.onEnter();
      }
   }

   /** 0 closes, 1 runs the selected cell; other commands belong to the screen below. */
   public final void handleCommand(int kind, int param) {
      if (kind == 0) {
         close();
      } else if (kind == 1) {
         if (infoVisible) {
            ((MenuItem) cells().elementAt(selectedIndex)).activate();
         }
      } else if (this.parent != null) {
         // Other kinds go to the screen below.
         this.parent.handleCommand(kind, param);
      }
   }

   /** Popup choices belong to the screen below. */
   public final void onActionSelected(int kind, int param) {
      if (this.parent != null) {
         this.parent.onActionSelected(kind, param);
      }
   }

   public final void onKey(int keyCode) {
      if (this.titles != null && (keyCode == '1' || keyCode == '3')) {
         // Adding length - 1 steps back with wrap-around: with 3 tabs, '1' on tab 0 gives 2.
         selectTab((selectedTab + (keyCode == '1' ? this.titles.length - 1 : 1)) % this.titles.length);
      } else if (keyCode == '*' && count > 1) {
         count--;
      } else if (keyCode == '#' && count < 99) {
         count++;
      }
      super.onKey(keyCode);
   }

   public final void handleInput() {
      if (infoVisible) {
         int size = cells().size();
         int next = selectedIndex;
         if (GameCanvas.isKeyDown(4)) {
            next--;
         } else if (GameCanvas.isKeyDown(6)) {
            next++;
         } else if (GameCanvas.isKeyDown(2)) {
            next -= this.columns;
         } else if (GameCanvas.isKeyDown(8)) {
            next += this.columns;
         }
         // Moves past either end are ignored. Left and right run across row ends: with 4 columns,
         // left from 4 goes to 3.
         if (next != selectedIndex && next >= 0 && next < size) {
            selectedIndex = next;
            refreshSelection();
         }
      }
      if (GameCanvas.pointerPressed && this.titles != null) {
         tapAt(GameCanvas.pointerX, GameCanvas.pointerY);
      }
      super.handleInput();
   }

   /** A tap on a tab shows it; a tap on a cell selects it, and on the selected cell runs it. */
   private void tapAt(int x, int y) {
      // Integer division leaves a few pixels on the right; the min puts taps there on the last
      // tab.
      int tabWidth = width / this.titles.length;
      if (y >= this.boxY && y < this.boxY + Layout.headerHeight && x >= this.boxX && x < this.boxX + width) {
         GameCanvas.pointerPressed = false;
         selectTab(Math.min((x - this.boxX) / tabWidth, this.titles.length - 1));
         return;
      }
      if (!infoVisible) {
         return;
      }
      int column = (x - gridX()) / cellWidth();
      int row = (y - gridY()) / cellSize;
      // Taps just left of or above the grid truncate to column or row 0, so they are excluded
      // here.
      if (x < gridX() || y < gridY() || column >= this.columns || row >= this.visibleRows) {
         return;
      }
      // firstRow turns the row on screen into the row in the list.
      int index = (this.firstRow + row) * this.columns + column;
      if (index < cells().size()) {
         GameCanvas.pointerPressed = false;
         // A second tap on the same cell runs it.
         if (index == selectedIndex) {
            handleCommand(1, -1);
         } else {
            selectedIndex = index;
            refreshSelection();
         }
      }
   }

   public final void tick() {
      // The screen below keeps running while it shows under the dialog.
      if (this.overParent && this.parent != null) {
         this.parent.tick();
      }
   }

   public final void paint(Graphics g) {
      if (this.overParent && this.parent != null) {
         this.parent.paintOverlay(g);
      } else {
         GameCanvas.menuRenderer.paintAll(g);
      }
      paintOverlay(g);
      super.paint(g);
   }

   public final void paintOverlay(Graphics g) {
      if (this.titles == null) {
         return;
      }
      Renderer r = GameCanvas.menuRenderer;
      Draw draw = Draw.getInstance();
      r.drawFrame(g, this.boxX, this.boxY, width, height, 0, draw.bodyStyle, draw.borderStyle);
      int tabWidth = width / this.titles.length;
      for (int i = 0; i < this.titles.length; i++) {
         // the current tab opens into the body below it
         r.drawLabel(g, this.boxX + i * tabWidth, this.boxY, tabWidth, Layout.headerHeight,
               i == selectedTab ? draw.bodyStyle : draw.titleStyle, draw.borderStyle, draw.borderStyle, this.titles[i],
               Graphics.HCENTER, 0);
      }
      int contentY = this.boxY + Layout.headerHeight + Layout.margin;
      int bottom = this.boxY + height - Layout.margin;
      // With a footer "Seeds" and count 3 the bar reads "Seeds  x3".
      if (this.footer != null || count > 1) {
         // The footer takes the bottom line; info lines stack above it.
         bottom -= Layout.lineHeight;
         String text = count > 1 ? (this.footer == null ? "" : this.footer + "  ") + "x" + count : this.footer;
         r.drawBar(g, text, this.boxX + Layout.margin, bottom, width - 2 * Layout.margin);
      }
      if (previewMode && CityMapScreen.previewAvatar != null) {
         CityMapScreen.previewAvatar.paintAt(g, this.boxX + width - 30 * Layout.scale, contentY + 50 * Layout.scale);
      }
      Vector cells = cells();
      if (cells == null) {
         if (this.panels != null && selectedTab < this.panels.size() && this.panels.elementAt(selectedTab) != null) {
            // Panels draw relative to the box, centred at width / 2; the translation is undone
            // after.
            g.translate(this.boxX, contentY);
            ((MenuItem) this.panels.elementAt(selectedTab)).paint(g, width / 2, 0);
            g.translate(-this.boxX, -contentY);
         }
         return;
      }
      // Only visible rows draw: firstRow 1, 4 columns and 3 rows give cells 4 to 15.
      for (int i = this.firstRow * this.columns; i < cells.size() && i < (this.firstRow + this.visibleRows) * this.columns; i++) {
         int x = gridX() + i % this.columns * cellWidth();
         int y = gridY() + (i / this.columns - this.firstRow) * cellSize;
         r.drawSlot(g, x, y, cellWidth(), cellSize, i == selectedIndex ? 4 : 0);
         ((MenuItem) cells.elementAt(i)).paint(g, x, y);
      }
      for (int i = 0; i < info.size(); i++) {
         // The last info line ends just above bottom.
         r.drawBar(g, (String) info.elementAt(i), this.boxX + Layout.margin,
               bottom - (info.size() - i) * Layout.lineHeight, width - 2 * Layout.margin);
      }
   }

   private Vector cells() {
      // A tab with no section is a panel tab.
      return this.sections == null || selectedTab >= this.sections.length ? null : this.sections[selectedTab];
   }

   private int cellWidth() {
      return this.wide ? 2 * cellSize : cellSize;
   }

   private int gridX() {
      return this.boxX + Layout.margin;
   }

   private int gridY() {
      return this.boxY + Layout.headerHeight + Layout.margin;
   }

   /** Height left for the grid above four info lines and the footer. */
   private int gridHeight() {
      return height - Layout.headerHeight - 2 * Layout.margin - 5 * Layout.lineHeight;
   }
}
