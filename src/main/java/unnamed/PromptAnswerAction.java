package unnamed;

import main.GameCanvas;

/** Answers the server's text prompt (-60): sends -60 with the prompt's id, type and the text typed. */
final class PromptAnswerAction extends PacketWriter implements Action {
   private final int promptId;
   private final byte promptType;

   PromptAnswerAction(int promptId, byte promptType) {
      this.promptId = promptId;
      this.promptType = promptType;
   }

   public final void execute() {
      // The prompt's id and type go back ahead of the typed text, in this order.
      startMessage((byte) -60);
      writeInt(this.promptId);
      writeByte(this.promptType);
      writeUTF(GameCanvas.inputDialog.input.getText());
      send();
   }
}
