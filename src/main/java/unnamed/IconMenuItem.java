package unnamed;

import javax.microedition.lcdui.Graphics;

// Menu item with icon display
final class IconMenuItem extends MenuItem {
    private final int iconId;

    IconMenuItem(String label, Action action, int iconId) {
        super(label, action);
        this.iconId = iconId;
    }

    public final void paint(Graphics g, int x, int y) {
        // iconId is a frame index in PopupMenu.icons, drawn centred on x, y.
        PopupMenu.iconSheet.drawChecked(this.iconId, x, y, 0, 3, g);
    }
}
