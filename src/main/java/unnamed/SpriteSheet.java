/*
 * Wraps an image whose frames are stacked vertically, each frameWidth by frameHeight, and draws
 * one frame by its row. drawFrame draws without a range check at anchor 0; drawChecked takes an
 * anchor and skips out-of-range frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public Image image;
    /** For an animal's sheet: the frame shown by move state and animation step. */
    public byte[][] frameTable;

    public SpriteSheet(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Integer division: a 100-high image with 24-high frames gives 4 frames, and the 4
        // leftover rows are never drawn.
        this.frameCount = image.getHeight() / frameHeight;
    }

    public static SpriteSheet load(String path, int frameWidth, int frameHeight) {
        return new SpriteSheet(Assets.loadImage(path), frameWidth, frameHeight);
    }

    public final void drawFrame(int frame, int x, int y, int transform, Graphics graphics) {
        graphics.drawRegion(this.image, 0, frame * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, 0);
    }

    public final void drawChecked(int frame, int x, int y, int transform, int anchor, Graphics graphics) {
        // Frames outside 0..frameCount-1 are skipped silently.
        if (frame < 0 || frame >= this.frameCount) {
            return;
        }
        graphics.drawRegion(this.image, 0, frame * this.frameHeight, this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }
}
