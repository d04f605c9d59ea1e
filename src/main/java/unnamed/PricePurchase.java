package unnamed;

/** Buys count units of a seed or an item (unitPrice each) for coins (62). */
final class PricePurchase implements Action {
   private final int itemId;
   private final int count;

   PricePurchase(int itemId, int count, int unitPrice) {
      this.itemId = itemId;
      this.count = count;
   }

   public final void execute() {
      // Byte 1 picks coins. The id is narrowed to a short, so ids above 32767 wrap.
      FarmPacketSender.getInstance().buyItem((short) this.itemId, (byte) 1, this.count);
   }
}
