package unnamed;

import javax.microedition.lcdui.Graphics;

/** Menu item whose body is drawn by a SpriteEntry. */
final class PaintItem extends MenuItem {

    private SpriteEntry item;

    public PaintItem(String text, Action action, SpriteEntry item) {
        super(text, action);
        this.item = item;
    }

    public PaintItem(String text, int index, SpriteEntry item) {
        // This form passes 6 as the middle MenuItem argument along with the int index.
        super(text, 6, index);
        this.item = item;
    }

    public final void paint(Graphics g, int cx, int cy) {
        // Painting always delegates to the item, so it must be non-null.
        item.draw(g, cx, cy);
    }
}
