package unnamed;

/**
 * A notice queued on GameCanvas.notices and shown once no message box is open: a text as a
 * message, a kind as that icon of the popup menu's sheet.
 */
public final class Notice {
   public String text;
   public byte kind = -1;

   public Notice(String text) {
      this.text = text;
   }

   public Notice(byte kind) {
      this.kind = kind;
   }
}
