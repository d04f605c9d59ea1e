package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Tile for runCommand case 19; its param doubles as the index into the same sprite table.
 */
final class ThumbnailMenuItem extends MenuItem {

    private final byte[] spriteIds;
    private final int spriteIndex;

    ThumbnailMenuItem(String text, int param, byte[] spriteIds, int spriteIndex) {
        super(text, 19, param);
        this.spriteIds = spriteIds;
        this.spriteIndex = spriteIndex;
    }

    /* (non-Javadoc)
     * @see unnamed.MenuItem#paint(javax.microedition.lcdui.Graphics, int, int)
     */
    public final void paint(Graphics g, int x, int y) {
        // Sprite 0 is drawn first and the chosen sprite at the same anchor on top. Both must be
        // AnimatedSprite or the cast throws. The y base is 21 + 20 * (scale - 1): 21 at scale 1, 41 at
        // scale 2.
        AnimatedSprite player = (AnimatedSprite) Catalog.findSprite(0);
        player.drawBody(g, x + 2 + player.xOffsets[0] * Layout.scale, y + 21 + 20 * (Layout.scale - 1) + player.yOffsets[0] * Layout.scale, 0);
        AnimatedSprite thumb = (AnimatedSprite) Catalog.findSprite(this.spriteIds[this.spriteIndex]);
        thumb.drawBody(g, x + 2 + thumb.xOffsets[0] * Layout.scale, y + 21 + 20 * (Layout.scale - 1) + thumb.yOffsets[0] * Layout.scale, 0);
    }
}
