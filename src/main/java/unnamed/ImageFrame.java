/*
 * Holds an image with its size cached as shorts; frameIndex stays -1 with the empty constructor
 * and is 0 once an image is given.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageFrame {
    public short width;
    public short height;
    public Image image;

    public int frameIndex = -1;

    public ImageFrame() {
    }

    public ImageFrame(Image image) {
        this.image = image;
        this.frameIndex = 0;
        this.width = (short) image.getWidth();
        this.height = (short) image.getHeight();
    }
}
