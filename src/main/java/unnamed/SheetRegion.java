/*
 * Names a rectangle on a sprite sheet and draws it. The sheet is looked up in Catalog by tileId,
 * and the source rectangle is multiplied by Layout.scale. For example, at scale 2 a 10x8 region at
 * (4,6) is read as 20x16 pixels from (8,12).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SheetRegion {
    public short tileId;
    public short srcX, srcY;
    public short srcWidth, srcHeight;
    public short tileX;

    public final void draw(Graphics graphics, int x, int y, int anchor) {
        // Transform 0 draws the region without rotation or mirroring, and the destination point
        // and anchor are used unscaled.
        graphics.drawRegion(Catalog.getSheet((int) this.tileId).image, this.srcX * Layout.scale, this.srcY * Layout.scale,
                this.srcWidth * Layout.scale, this.srcHeight * Layout.scale, 0, x, y, anchor);
    }
}
