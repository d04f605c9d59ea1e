/*
 * Draws one placed map object at its board position, taking its frame record from the alternate
 * board table when useAltTable is set and from the catalog otherwise. Catalog frames, except on
 * maps 68, 69 and 70, are drawn as scaled regions of their sheet after a camera check. Every other
 * case draws a standalone image frame. tick does nothing, so an actor never changes on its own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class ActorSprite extends MapSprite {
    public short kindId;
    public short spriteId;
    public byte transform;
    public boolean useAltTable;

    /**
     * A blank actor whose fields are set afterwards; useAltTable starts false so paint reads the
     * catalog.
     */
    public ActorSprite() {
        super((byte) 0);
        this.useAltTable = false;
    }

    public ActorSprite(int id, int x, int y, int kind, short sprite) {
        super((byte) 0);
        this.useAltTable = false;
        // The id is narrowed to a byte, so only values up to 127 keep their sign and size.
        this.id = (byte) id;
        this.x = x;
        this.y = y;
        this.kindId = (short) kind;
        this.spriteId = sprite;
    }

    public final void paint(Graphics graphics) {
        FrameData frameData;
        if (this.useAltTable) {
            frameData = BoardConfig.getAltFrame(this.spriteId);
        } else {
            frameData = Catalog.getFrameData(this.spriteId);
        }
        if (!this.useAltTable && BoardConfig.mapId != 68 && BoardConfig.mapId != 69 && BoardConfig.mapId != 70) {
            SheetRegion spriteFrame = Catalog.frames[frameData.imageId];
            // The box is widened by the frame size on each side before scaling, so a frame that is
            // partly on screen is still drawn. Example: x 100, offsetX 0, width 20 and scale 2
            // test 160..240 against the camera span.
            if ((this.x + frameData.offsetX + spriteFrame.srcWidth) * Layout.scale >= Camera.getInstance().x && (this.x + frameData.offsetX - spriteFrame.srcWidth) * Layout.scale <= Camera.getInstance().x + GameCanvas.screenWidth && (this.y + frameData.offsetY + spriteFrame.srcHeight) * Layout.scale >= Camera.getInstance().y && (this.y + frameData.offsetY - spriteFrame.srcHeight) * Layout.scale <= Camera.getInstance().y + GameCanvas.screenHeight) {
                int screenX = (this.x + frameData.offsetX) * Layout.scale;
                int screenY = (this.y + frameData.offsetY) * Layout.scale;
                byte rotation = this.transform;
                graphics.drawRegion(Catalog.getSheet(spriteFrame.tileId).image, spriteFrame.srcX * Layout.scale, spriteFrame.srcY * Layout.scale, spriteFrame.srcWidth * Layout.scale, spriteFrame.srcHeight * Layout.scale, rotation, screenX, screenY, 0);
                return;
            }
            return;
        }
        short imageId = frameData.imageId;
        int screenX = (this.x + frameData.offsetX) * Layout.scale;
        int screenY = (this.y + frameData.offsetY) * Layout.scale;
        ImageFrame imageFrame = Catalog.getImageFrameById(imageId);
        // Here the image width and height are added after scaling the position, without
        // Layout.scale.
        if (screenX + imageFrame.width >= Camera.getInstance().x && screenX <= Camera.getInstance().x + GameCanvas.screenWidth && screenY + imageFrame.height >= Camera.getInstance().y && screenY <= Camera.getInstance().y + GameCanvas.screenHeight) {
            // Frames with frameIndex -1 are skipped.
            if (imageFrame.frameIndex != -1) {
                graphics.drawRegion(imageFrame.image, 0, 0, imageFrame.width, imageFrame.height, this.transform, screenX, screenY, 0);
            }
        }
    }

    public final void tick() {
    }
}
