package unnamed;

/** One prize of the reward map (-92): its cell, item id, label and position. */
public final class PrizeEntry {
   public byte slot;
   public short itemId;
   public String label;
   /**
    * The position is two signed bytes, so each runs from -128 to 127.
    */
   public byte x;
   public byte y;
}
