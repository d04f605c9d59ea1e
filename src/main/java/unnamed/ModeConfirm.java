package unnamed;

/** Says yes to the server's question of a kind (72). */
final class ModeConfirm implements Action {
   private final byte kind;

   ModeConfirm(byte kind) {
      this.kind = kind;
   }

   public final void execute() {
      // The kind is passed on unchanged. No local state changes here.
      FarmPacketSender.getInstance().confirm(this.kind);
   }
}
