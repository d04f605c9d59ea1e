package unnamed;

import javax.microedition.lcdui.Graphics;

/** Menu item whose body is drawn by a SpriteEntry. */
final class PaintItem extends MenuItem {

    private SpriteEntry listener;

    public PaintItem(String text, Action action, SpriteEntry listener) {
        super(text, action);
        this.listener = listener;
    }

    public PaintItem(String text, int action, SpriteEntry listener) {
        // This form passes 6 as the middle MenuItem argument along with the int action.
        super(text, 6, action);
        this.listener = listener;
    }

    public final void paint(Graphics g, int cx, int cy) {
        // Painting always delegates to the listener, so it must be non-null.
        listener.draw(g, cx, cy);
    }
}
