/*
 * Plain record of a frame's image id, source and draw offsets, duration, flag bits and optional
 * sub-frames.
 */
package unnamed;

import java.util.Vector;

public final class FrameData {
    public short cellWidth;
    public short imageId;
    public short sourceX;
    public short sourceY;
    public short offsetX;
    public short offsetY;
    public String name;
    public int durationTicks;
    public byte flagBits;
    public Vector subFrames;
}
