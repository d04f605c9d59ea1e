/*
 * Menu item that draws one image, loaded through ImageCache when constructed, centred on the paint
 * point; the static arrange shows a list of items in the game menu with square cells.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class ImageWidget extends SeedIconItem {
    private Image image;

    public ImageWidget(String imagePath, String titleText, Action action) {
        super(titleText, action, null);
        this.image = ImageCache.loadImage(imagePath);
    }

    public final void paint(Graphics g, int x, int y) {
        g.drawRegion(this.image, 0, 0, this.image.getWidth(), this.image.getHeight(), 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }

    public static void arrange(Vector vector) {
        int iconSize = BoardConfig.tileSize * Layout.scale;
        if (GameCanvas.largeScreen) {
            // Large screens enlarge cells by a third: a tile size of 16 at scale 2 gives 32, then
            // 42.
            iconSize = iconSize + iconSize / 3;
        }
        GameCanvas.menu.show(vector, GameCanvas.menuAnchor, iconSize, iconSize);
    }
}
