/*
 * Sends a purchase request for one animal template's id, passing byte 2 where the coin purchase
 * passes 1.
 */
package unnamed;

/** Buys an animal for gold (62). */
final class AnimalPremiumPurchase implements Action {
   private final ObjectTemplate template;

   AnimalPremiumPurchase(ObjectTemplate template) {
      this.template = template;
   }

   public final void execute() {
      // The int id is narrowed to short, so ids above 32767 wrap to negatives.
      FarmPacketSender.getInstance().buyItem((short) this.template.id, (byte) 2, 1);
   }
}
