package unnamed;

/** A table of a room, as reply 7 lists it: its number, seats, flags and stake. */
public final class TableEntry {
   /** The table number. */
   public byte number;
   /** Players seated and seats of the table (the low and high nibble of the location byte). */
   public byte seated;
   public byte seats;
   /** The table is locked. */
   public boolean locked;
   /** A game is being played at the table. */
   public boolean playing;
   /** The stake of a game. */
   public int stake;
   /**
    * The text drawn beside the table's number and seat count in the table list.
    */
   public String label;
}
