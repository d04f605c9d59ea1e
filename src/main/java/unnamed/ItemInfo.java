package unnamed;

/**
 * One line of a shop item's details (-64): an item it needs, its price or a stat.
 */
public final class ItemInfo {
    public short itemId;
    public byte category;
    public int price;
    public int posX;
    public int posY;
    public int strength;
    public int agility;
    public String caption;
}
