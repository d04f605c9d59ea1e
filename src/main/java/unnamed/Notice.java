package unnamed;

/**
 * A notice queued on GameCanvas.notices and shown once no message box is open: a text as a
 * message (whose OK runs handler, when there is one), a kind as that icon of the popup menu's
 * sheet.
 */
public final class Notice {
   public String text;
   public Object handler;
   /**
    * -1 marks a text notice. The byte constructor leaves text null, and the text constructors keep
    * kind at -1.
    */
   public byte kind = -1;

   public Notice(String text) {
      this.text = text;
   }

   public Notice(String text, Object handler) {
      this.text = text;
      this.handler = handler;
   }

   public Notice(byte kind) {
      this.kind = kind;
   }
}
