/*
 * A singleton modal form that lays out a column of InputBoxes in a centred panel, each with a one-
 * or two-line label on its left. open must run before update or paint, since it sets the boxes,
 * labels and all geometry. Key codes 2 and 8 move focus back and forward with wraparound, and
 * other keys go to the focused box. Command 0 closes the popup; any other command is passed on to
 * the current screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class FormScreen extends Screen {
    public static FormScreen instance;
    private InputBox[] items;
    private String title;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int selectedIndex;
    private int titleWidth;
    /**
     * Label lines for each box: [i][0] is the first line, and [i][1] is the second, or empty for a
     * single line.
     */
    private String[][] options;

    public static FormScreen getInstance() {
        if (instance == null) {
            instance = new FormScreen();
            return instance;
        }
        return instance;
    }

    public final void handleCommand(int command, int value) {
        switch (command) {
            case 0:
                GameCanvas.popup = null;
                return;
            default:
                GameCanvas.currentScreen.handleCommand(command, value);
                return;
        }
    }

    public FormScreen() {
        // Width is capped at 200 or the screen minus both margins, plus 88 per scaleStep. Example:
        // screen 240, margin 10 and scaleStep 0 give 200 and panelX 20.
        this.panelWidth = Math.min(200, GameCanvas.screenWidth - 2 * Layout.margin) + (GameCanvas.scaleStep * 88);
        this.panelX = (GameCanvas.screenWidth - this.panelWidth) / 2;
    }

    public final void open(InputBox[] boxes, String title, String[][] options, MenuItem menuItem) {
        this.backItem = new MenuItem(Strings.backLabel, 0);
        this.menuItem = menuItem;
        this.title = title;
        this.items = boxes;
        this.selectedIndex = 0; // a form opened again starts on its first box
        this.options = options;
        // The height fits the header plus two box heights per box; three boxes of height 20 add
        // 120.
        this.panelHeight = (HeaderBar.headerSpace + Layout.headerHeight + Layout.lineHeight) + ((boxes[0].height << 1) * boxes.length) + (GameCanvas.scaleStep * 12);
        this.panelY = (GameCanvas.screenHeight - GameCanvas.barHeight - this.panelHeight) / 2;
        for (int i = 0; i < boxes.length; i++) {
            // Each box gets the width left after margins and the first label's width, and is
            // right-aligned 10 units (per scale step) inside the panel.
            boxes[i].width = (this.panelWidth - (40 * (GameCanvas.scaleStep + 1))) - GameCanvas.font.stringWidth(options[0][0]);
            boxes[i].x = (this.panelX + this.panelWidth) - boxes[i].width - (10 * (GameCanvas.scaleStep + 1));
            // Boxes are spaced two box heights apart, starting below the header and one line.
            boxes[i].y = (this.panelY + Draw.borderWidth + Layout.headerHeight + Layout.lineHeight) + ((boxes[0].height * i) << 1);
        }
        this.titleWidth = GameCanvas.font.stringWidth(title) + (20 * Layout.scale);
        // The title tab is never narrower than 50 plus the scaled padding.
        if (this.titleWidth < 50 + (20 * Layout.scale)) {
            this.titleWidth = 50 + (20 * Layout.scale);
        }
        refreshSelection();
    }

    public final void update() {
        boolean moved = false;
        // Every box updates, focused or not, before keys are read.
        for (int i = 0; i < this.items.length; i++) {
            this.items[i].update();
        }
        if (GameCanvas.isKeyDown(2)) {
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.length - 1;
            }
            moved = true;
        } else if (GameCanvas.isKeyDown(8)) {
            this.selectedIndex++;
            if (this.selectedIndex > this.items.length - 1) {
                this.selectedIndex = 0;
            }
            moved = true;
        }
        if (moved) {
            refreshSelection();
        }
        super.update();
    }

    /**
     * Clears focus on all boxes, then sets it on selectedIndex, so exactly one box is focused and
     * focusedItem follows it.
     */
    private void refreshSelection() {
        for (int i = 0; i < this.items.length; i++) {
            this.items[i].setFocused(false);
        }
        this.items[this.selectedIndex].setFocused(true);
        this.focusedItem = this.items[this.selectedIndex].getMenuItem();
    }

    public final void dispatchKey(int keyCode) {
        for (int i = 0; i < this.items.length; i++) {
            // Only the focused box gets the key; the base screen then sees it as well.
            if (this.items[i].isFocused()) {
                this.items[i].keyPressed(keyCode);
            }
        }
        super.dispatchKey(keyCode);
    }

    public final void paint(Graphics graphics) {
        GameCanvas.drawOverlay(graphics);
        GameCanvas.menuRenderer.drawWindow(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0, 0, Draw.getInstance().titleStyle, this.titleWidth, Draw.borderWidth, 1, 1, Draw.getInstance().bodyStyle, Draw.getInstance().borderStyle, this.title);
        for (int i = 0; i < this.items.length; i++) {
            graphics.setClip(this.panelX + (4 * Layout.scale), this.panelY, this.panelWidth - (8 * Layout.scale), this.panelHeight);
            int labelX = (this.items[i].x - GameCanvas.font.stringWidth(this.options[i][0])) - 5;
            // Short labels are pinned 5 past the panel's inner left edge; a label too long to fit
            // there starts further left, so it still ends 5 before its box.
            if (labelX > this.panelX + (4 * Layout.scale) + 5) {
                labelX = this.panelX + (4 * Layout.scale) + 5;
            }
            int lineCount = 2;
            if (this.options[i][1].equals("")) {
                lineCount = 1;
            }
            for (int line = 0; line < lineCount; line++) {
                // Lines are centred on the box's middle: with lineHeight 12 and two lines, the
                // first starts 12 above it.
                GameCanvas.font.drawString(graphics, this.options[i][line], labelX, (this.items[i].y + (this.items[i].height / 2)) - ((Layout.lineHeight * lineCount) / 2) + (Layout.lineHeight * line), 0);
            }
            this.items[i].paint(graphics);
        }
        super.paint(graphics);
    }
}
