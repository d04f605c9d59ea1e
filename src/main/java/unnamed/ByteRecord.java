package unnamed;

/**
 * Plain record of byte-sized edges, offsets and flags.
 */
public final class ByteRecord {
    public byte left;
    public byte top;
    public byte right;
    public byte bottom;
    public byte offsetX;
    public byte offsetY;
    public byte spriteFlags;
}
