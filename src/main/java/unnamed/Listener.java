package unnamed;

/**
 * Receives the text typed on the chat keyboard or the chat screen.
 */
public interface Listener {
   /**
    * Called once per confirmed line; the text may be empty.
    */
   void onTextInput(String text);
}
