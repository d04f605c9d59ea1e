package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Map object drawn from a frame table entry, taken from the catalog or from the board's alternate
 * table.
 */
public final class ActorSprite extends MapSprite {
    public short kindId;
    public short spriteId;
    public byte transform;
    public boolean useAltTable;

    public ActorSprite() {
        super((byte) 0);
        this.useAltTable = false;
    }

    public ActorSprite(int id, int x, int y, int kind, short sprite) {
        super((byte) 0);
        this.useAltTable = false;
        // id is narrowed to a byte, so values above 127 wrap to negative.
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
        // Sheet frames are used only for the catalog table outside special kinds 68 to 70.
        // Otherwise a standalone image frame is drawn.
        if (!this.useAltTable && BoardConfig.mapId != 68 && BoardConfig.mapId != 69 && BoardConfig.mapId != 70) {
            SheetRegion spriteFrame = Catalog.frames[frameData.imageId];
            // Culls using tile positions scaled by TILE_SIZE, with the frame size as a margin on
            // each side.
            if ((this.x + frameData.offsetX + spriteFrame.srcWidth) * Layout.scale >= Camera.getInstance().x && (this.x + frameData.offsetX - spriteFrame.srcWidth) * Layout.scale <= Camera.getInstance().x + GameCanvas.screenWidth && (this.y + frameData.offsetY + spriteFrame.srcHeight) * Layout.scale >= Camera.getInstance().y && (this.y + frameData.offsetY - spriteFrame.srcHeight) * Layout.scale <= Camera.getInstance().y + GameCanvas.screenHeight) {
                int screenX = (this.x + frameData.offsetX) * Layout.scale;
                int screenY = (this.y + frameData.offsetY) * Layout.scale;
                byte rotation = this.transform;
                int drawY = screenY;
                int drawX = screenX;
                Graphics g = graphics;
                SheetRegion frame = spriteFrame;
                // Draws top-left anchored, with transform applied as the drawRegion transform.
                g.drawRegion(Catalog.getSheet((int) frame.tileId).image, frame.srcX * Layout.scale, frame.srcY * Layout.scale, frame.srcWidth * Layout.scale, frame.srcHeight * Layout.scale, rotation, drawX, drawY, 0);
                return;
            }
            return;
        }
        short imageId = frameData.imageId;
        int screenX = (this.x + frameData.offsetX) * Layout.scale;
        int screenY = (this.y + frameData.offsetY) * Layout.scale;
        int drawX = screenX;
        short frameId = imageId;
        Graphics g = graphics;
        ActorSprite actor = this;
        ImageFrame imageFrame = Catalog.getImageFrameById(frameId);
        // Culls on the drawn rectangle and skips frames whose frameIndex is -1.
        if (drawX + imageFrame.width >= Camera.getInstance().x && drawX <= Camera.getInstance().x + GameCanvas.screenWidth && screenY + imageFrame.height >= Camera.getInstance().y && screenY <= Camera.getInstance().y + GameCanvas.screenHeight) {
            if (imageFrame.frameIndex != -1) {
                g.drawRegion(imageFrame.image, 0, 0, imageFrame.width, imageFrame.height, actor.transform, drawX, screenY, 0);
            }
        }
    }

    public final void tick() {
    }
}
