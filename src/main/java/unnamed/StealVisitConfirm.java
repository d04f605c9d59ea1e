package unnamed;

/** Says yes to the price of a visit to steal (96): the visit goes ahead. */
final class StealVisitConfirm implements Action {
   public final void execute() {
      FarmPacketSender.getInstance().visitNext(1);
   }
}
