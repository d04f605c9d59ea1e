package unnamed;

/** One of the six fields of the dice table, with the chips the player puts on it before sending. */
public final class BetSlot {
   /**
    * Chips put on this field and not yet sent.
    */
   public int amount;
}
