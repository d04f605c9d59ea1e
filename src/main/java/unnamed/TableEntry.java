package unnamed;

/** A table of a room, as reply 7 lists it: its number, seats, flags and stake. */
public final class TableEntry {
   /** The table number. */
   public byte tileId;
   /** Players seated and seats of the table (the low and high nibble of the location byte). */
   public byte x;
   public byte y;
   /** The table is locked. */
   public boolean solid;
   /** A game is being played at the table. */
   public boolean lit;
   /** The stake of a game. */
   public int value;
   public String label;
}
