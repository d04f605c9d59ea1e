/*
 * Plain record of a tile's map id, size, label and point lists.
 */
package unnamed;

public final class TileData {
    public short mapId;
    public short width;
    public short height;
    public String label;
    public short[] xs;
    public short[] ys;
}
