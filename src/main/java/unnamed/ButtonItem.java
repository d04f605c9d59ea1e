/*
 * Menu item that keeps the normal label and action but paints itself as a checked box from
 * FarmScreen.vpBox at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ButtonItem extends MenuItem {
    ButtonItem(String label, Action action) {
        super(label, action);
    }

    public final void paint(Graphics g, int x, int y) {
        FarmScreen.vpBox.drawChecked(0, x, y, 0, 3, g);
    }
}
