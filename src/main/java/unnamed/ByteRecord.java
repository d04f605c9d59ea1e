package unnamed;

/**
 * A player's level with its progress (%), and the five stats shown as bars.
 */
public final class ByteRecord {
    public byte health;
    public byte happiness;
    public byte cleanliness;
    public byte energy;
    public byte fullness;
    public byte levelProgress;
    public byte level;
}
