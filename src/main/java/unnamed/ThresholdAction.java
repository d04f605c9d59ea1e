package unnamed;

final class ThresholdAction implements Action {
  private int threshold = 10000;

  // the argument is ignored; the threshold is always 10000
  public ThresholdAction(int threshold) {
  }

  /**
   * Always fires the event with 10000 and 0.
   */
  public final void execute() {
    FarmPacketSender.getInstance().quickCash(threshold, 0);
  }
}
