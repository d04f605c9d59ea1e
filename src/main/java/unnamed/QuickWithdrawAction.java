package unnamed;

/**
 * Asks FarmPacketSender for quick cash with fixed values.
 */
final class QuickWithdrawAction implements Action {
  private int threshold = 10000;

  // the argument is ignored; the threshold is always 10000
  public QuickWithdrawAction(int threshold) {
  }

  /**
   * Always fires the event with 10000 and 0.
   */
  public final void execute() {
    FarmPacketSender.getInstance().quickCash(threshold, 0);
  }
}
