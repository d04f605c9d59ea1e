/*
 * Menu item drawing one cell of PopupMenu.iconSheet centered on the given point; the second
 * constructor argument is its command number.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SpriteMenuItem extends MenuItem {

    private final int index;

    SpriteMenuItem(String text, int kind, int index) {
        super(text, kind);
        this.index = index;
    }

    /* (non-Javadoc)
     * @see unnamed.MenuItem#paint(javax.microedition.lcdui.Graphics, int, int)
     */
    public final void paint(Graphics g, int x, int y) {
        SpriteSheet sheet = PopupMenu.iconSheet;
        int col = index / PopupMenu.iconSheet.frameCount;
        int row = index % PopupMenu.iconSheet.frameCount;
        // The index splits into column index / frameCount and row index % frameCount: frameCount
        // 5, index 13 gives column 2, row 3.
        if(col < 0 || col >= sheet.frameCount) {
            return;
        }
        g.drawRegion(sheet.image, col * sheet.frameWidth, row * sheet.frameHeight, sheet.frameWidth, sheet.frameHeight, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }

}
