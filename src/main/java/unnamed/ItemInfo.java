package unnamed;

/**
 * Plain record of an item with its position, size and caption.
 */
public final class ItemInfo {
    public short itemId;
    public byte category;
    public int amount;
    public int posX;
    public int posY;
    public int width;
    public int height;
    public String caption;
}
