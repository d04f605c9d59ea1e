package unnamed;

/**
 * Accepts the friend request of player id (-68 type 0), answered with -69.
 */
final class CityConfirmAction implements Action {
   private final int id;

   CityConfirmAction(int id) {
      this.id = id;
   }

   public final void execute() {
      ClientPacketSender.getInstance().sendIntSixtyNine(this.id);
   }
}
