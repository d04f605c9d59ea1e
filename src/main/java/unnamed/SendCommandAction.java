/*
 * Menu action that calls buyItem with the stored id, the stored parameter and 1, then closes the
 * open dialog.
 */
package unnamed;

final class SendCommandAction implements Action {
   private final int actionId;
   private final int actionParam;

   SendCommandAction(int actionId, int param, int unused) {
      this.actionId = actionId;
      this.actionParam = param;
   }

   public final void execute() {
      FarmPacketSender.getInstance().buyItem((short)this.actionId, (byte)this.actionParam, 1);
      DialogManager.dialogOpen = false;
   }
}
