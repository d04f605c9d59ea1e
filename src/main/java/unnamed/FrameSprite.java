package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FrameSprite extends BaseSprite {
    public short sheetId;

    /**
     * The creature's first frame is drawn from sheet sheetId. Any other index falls back to the
     * creature's own drawBody.
     */
    public final void paint(Graphics graphics, int x, int y, int anchor) {
        AnimatedSprite sprite = (AnimatedSprite) Catalog.findSprite(refId);
        if (super.index == sprite.frameIds[0]) {
            SheetRegion spriteFrame = Catalog.frames[sprite.frameIds[0]];
            graphics.drawRegion(Catalog.getSheet(sheetId).image, spriteFrame.srcX * Layout.scale, spriteFrame.srcY * Layout.scale, spriteFrame.srcWidth * Layout.scale, spriteFrame.srcHeight * Layout.scale, 0, x, y, anchor);
            return;
        }
        sprite.drawBody(graphics, x, y, anchor);
    }

    public final void paintWithOffset(Graphics graphics, int frame, int x, int y, int anchor) {
        AnimatedSprite sprite = (AnimatedSprite) Catalog.findSprite(refId);
        SheetRegion spriteFrame = Catalog.frames[sprite.frameIds[frame]];
        // Uses the same mirroring rule as elsewhere. When anchor equals MovingSprite.faceLeft,
        // x shifts left by twice the scaled offset plus the frame width.
        Catalog.drawFrame(graphics, sheetId, spriteFrame.srcX, spriteFrame.srcY, spriteFrame.srcWidth, spriteFrame.srcHeight, (x + sprite.xOffsets[frame] * Layout.scale) - (anchor == MovingSprite.faceLeft ? (sprite.xOffsets[frame] * Layout.scale << 1) + spriteFrame.srcWidth * Layout.scale : 0), y + sprite.yOffsets[frame] * Layout.scale, anchor);
    }
}
