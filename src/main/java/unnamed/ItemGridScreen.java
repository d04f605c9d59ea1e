/*
 * Modal grid of item slots drawn over an earlier screen, used to pick one slot and send that
 * choice for the current region. enter records the screen to go back to. setItems must then run
 * before update or paint, because it sizes the shared GameCanvas.cursor to the grid. The back
 * command returns to that screen, and the select command also sends the cursor position unless the
 * slot is empty. Ticking and background painting are handed to the back screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class ItemGridScreen extends BaseScreen {
  private BaseScreen backScreen;
  public static ItemGridScreen instance;
  private int[] items;
  /**
   * The grid is always five columns wide; rows starts at seven and may shrink in the constructor
   * to fit the screen.
   */
  private int columns = 5;
  private int rows = 7;
  private int cellSize;

  public static ItemGridScreen getInstance() {
    if(instance == null) {
      instance = new ItemGridScreen();
    }
    return instance;
  }

  public final void enter(BaseScreen screen) {
    onEnter();
    backScreen = screen;
    cursorIndex = 0;
  }

  /**
   * Command 0 and a successful command 1 both turn off the cursor and re-enter the back screen.
   * Command 1 on a slot whose value is 0 only shows a status and stays open.
   */
  public final void handleCommand(int kind, int param) {
    switch(kind) {
      case 0:
        GameCanvas.cursor.active = false;
        backScreen.onEnter();
        break;
      case 1:
        if(items[cursorIndex] == 0) {
          GameCanvas.showStatus(Strings.emptySlot);
        } else {
          GameCanvas.cursor.active = false;
          backScreen.onEnter();
          // The cursor index is sent as the selection, not the item value stored at that index.
          RegionSender.getInstance().setSelection(CityMapScreen.regionId, cursorIndex);
        }
        break;
      default: break;
    }
  }

  public ItemGridScreen() {
    leftCommand = new MenuItem(Strings.backLabel, 0);
    rightCommand = new MenuItem(Strings.selectLabel, 1);
    this.cellSize = 20;
    // Cell size is 20 by default and 30 per scale step when scaled. Screens narrower than 176 get
    // 15, which overrides scaling. Example: scaleStep 2 and width 240 give 60.
    if(GameCanvas.scaleStep > 0) {
      cellSize = GameCanvas.scaleStep * 30;
    }
    if(GameCanvas.screenWidth < 176) {
      cellSize = 15;
    }
    // Rows shrink to the whole cells that fit below the top margin. Example: cellSize 60 with 360
    // free pixels gives 7 * 60 = 420 > 360, so rows becomes 6.
    if(rows * cellSize > GameCanvas.height - GameCanvas.topMargin) {
      rows = (GameCanvas.height - GameCanvas.topMargin) / cellSize;
    }
  }

  public final void moveCursor(int index, boolean chosen) {
    // Choosing the cell already under the cursor acts like pressing the right command.
    if(chosen && cursorIndex == index && rightCommand != null) {
      rightCommand.activate();
    }
    super.moveCursor(index, chosen);
  }

  /**
   * setItems must run before update or paint, which index items.
   */
  public final void setItems(int[] itemList) {
    this.items = itemList;
    // The scrollable height counts items.length / columns whole rows, so a partial last row is
    // dropped: 12 items over 5 columns give 2 rows. The visible height loses 30 when scaleStep is
    // 0.
    GameCanvas.cursor.configure(GameCanvas.centerX - ((cellSize * columns + 10) / 2) + 4,
        GameCanvas.centerY - cellSize * rows / 2, cellSize, cellSize, columns *
        cellSize, this.items.length / columns * cellSize, cellSize * columns, cellSize *
        rows - ((GameCanvas.scaleStep == 0 ? 30 : 0)), itemList.length);
  }

  public final void update() {
    GameCanvas.cursor.update(this);
    super.update();
  }

  public final void tick() {
    backScreen.tick();
  }

  public final void paint(Graphics g) {
    g.translate(0, 0);
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.height);
    backScreen.paintOverlay(g);
    GameCanvas.menuRenderer.drawPanel(g, GameCanvas.centerX - (cellSize * columns + 10) / 2,
        GameCanvas.centerY - cellSize * rows / 2, cellSize * columns + 10, cellSize * rows);
    GameCanvas.menuRenderer.drawGrid(g, cellSize, columns, rows, scrollOffset, cursorIndex, items);
    super.paint(g);
  }
}
