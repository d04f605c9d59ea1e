package unnamed;

/**
 * Answers a failure message of the server (-53 when type is 0, -90 when 1) whose OK asks the
 * server to try the same again: it sends that code back with no fields.
 */
final class RetryListener extends PacketWriter implements Action {
   private final byte type;

   RetryListener(byte type) {
      this.type = type;
   }

   public final void execute() {
      // Any type other than 0 sends -90, not just 1.
      startMessage((byte) (this.type == 0 ? -53 : -90));
      send();
   }
}
