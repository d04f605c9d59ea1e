package unnamed;

/** Sells a stack of the storage (63). */
final class SellConfirm implements Action {
   private final int itemId;

   SellConfirm(int itemId) {
      this.itemId = itemId;
   }

   public final void execute() {
      // No count is sent: the whole stack is sold.
      FarmPacketSender.getInstance().sell(this.itemId);
   }
}
