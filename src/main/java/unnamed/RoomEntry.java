package unnamed;

/** A room of a card game's lobby, as reply 6 lists it. */
public final class RoomEntry {
   /**
    * The id that picking this room sends in the tables request (7).
    */
   public byte roomId;
   public byte playerCount;
   /** 0 open, any other value full. */
   public byte status;
}
