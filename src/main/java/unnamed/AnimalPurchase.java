/*
 * Sends a purchase request for one animal template's id narrowed to short, passing byte 1 as its
 * second argument.
 */
package unnamed;

/** Buys an animal for coins (62). */
final class AnimalPurchase implements Action {
   private final ObjectTemplate template;

   AnimalPurchase(ObjectTemplate template) {
      this.template = template;
   }

   public final void execute() {
      FarmPacketSender.getInstance().buyItem((short) this.template.id, (byte) 1, 1);
   }
}
