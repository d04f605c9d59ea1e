package unnamed;

/** Buys count units of a seed or an item (unitPrice each) for gold (62). */
final class PremiumPurchase implements Action {
   private final int itemId;
   private final int count;

   PremiumPurchase(int itemId, int count, int unitPrice) {
      this.itemId = itemId;
      // unitPrice is not kept. Only the id and the count are sent.
      this.count = count;
   }

   public final void execute() {
      // Byte 2 picks gold, where PricePurchase sends 1 for coins.
      FarmPacketSender.getInstance().buyItem((short) this.itemId, (byte) 2, this.count);
   }
}
