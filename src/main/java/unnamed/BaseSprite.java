package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A catalog entry drawn as a standalone image frame when id is 2000 or more, and as a sheet
 * frame otherwise. An id of -1 draws nothing.
 */
public abstract class BaseSprite {
    public short refId;
    public short id;
    public short index;
    public int[] prices;
    public byte category;
    public byte shopId;
    public String label;

    public BaseSprite() {
        // prices always has exactly two slots.
        this.prices = new int[2];
    }

    public final void drawBody(Graphics graphics, int x, int y, int anchor) {
        if (this.id != -1) {
            if (this.id >= 2000) {
                ImageFrame imageFrame = Catalog.getImageFrame(this.index);
                if (imageFrame.frameIndex != -1 || this.id == -1) {
                    graphics.drawRegion(imageFrame.image, 0, 0, imageFrame.width, imageFrame.height, 0, x, y, anchor);
                    return;
                }
                return;
            }
            // For ids below 2000, index points directly into Catalog.frames.
            Catalog.frames[this.index].draw(graphics, x, y, anchor);
        }
    }

    public void paint(Graphics graphics, int x, int y, int anchor) {
        drawBody(graphics, x, y, anchor);
    }

    public void paintWithOffset(Graphics graphics, int frame, int x, int y, int anchor) {
    }
}
