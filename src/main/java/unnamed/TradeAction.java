package unnamed;

/**
 * Chooses an entry of the trade list: sends its id (-83).
 */
final class TradeAction implements Action {
   private final ScrollText entry;

   TradeAction(ScrollText entry) {
      this.entry = entry;
   }

   public final void execute() {
      RegionSender writer = RegionSender.getInstance();
      writer.startMessage((byte) -83);
      // The entry's id, as a short, is all that -83 carries.
      writer.writeShort(this.entry.id);
      writer.send();
   }
}
