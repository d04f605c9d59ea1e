/*
 * Base class with empty update and paint hooks for subclasses to override.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class DrawableBase {
    public void update() {
    }

    public void paint(Graphics graphics) {
    }
}
