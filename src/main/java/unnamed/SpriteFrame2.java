package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame2 {
    public short tileId;
    public short srcX, srcY;
    public short srcWidth, srcHeight;
    public short tileX;

    public final void draw(Graphics graphics, int x, int y, int anchor) {
        graphics.drawRegion(Catalog.find((int) this.tileId).image, this.srcX * Layout.tileSize, this.srcY * Layout.tileSize,
                this.srcWidth * Layout.tileSize, this.srcHeight * Layout.tileSize, 0, x, y, anchor);
    }
}
