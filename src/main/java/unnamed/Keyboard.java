package unnamed;

import main.GameCanvas;

/**
 * The chat keyboard of the map screens: a letter key (or '#') typed on the map opens the input
 * line with that letter, and the line written goes to the screen that registered the key. While
 * it is open, menu commands go to that screen too.
 */
public final class Keyboard extends Layout implements Action {
   private static Keyboard instance;
   /** Set while the input line is open. */
   public static boolean usingKeyboard;
   /**
    * The screen that opened the line; it stays until a key opens another line.
    */
   private Listener listener;

   public static Keyboard getInstance() {
      if (instance == null) {
         instance = new Keyboard();
      }
      return instance;
   }

   public static Keyboard getHandler() {
      return getInstance();
   }

   private Keyboard() {
      // Cancelling closes the line unsent; a logout or a drop runs it too.
      this.rightCommand = new MenuItem(Strings.labelCancel, new Action() {
         public void execute() {
            GameCanvas.inputDialog.visible = false;
            usingKeyboard = false;
         }
      });
   }

   /** A key typed on listener's screen: a letter or '#' opens the input line. */
   public final void register(int keyCode, Listener listener) {
      // Clears a stale flag when the dialog was closed without the cancel or confirm path.
      usingKeyboard = GameCanvas.inputDialog.visible && usingKeyboard;
      // Digits, '*' and codes below 32 stay with the screen; while a line is open nothing reopens
      // it.
      if (usingKeyboard || keyCode < 32 || keyCode >= '0' && keyCode <= '9' || keyCode == '*') {
         return;
      }
      this.listener = listener;
      usingKeyboard = true;
      // The keyboard is the dialog's target, so confirming calls execute; mode 0 starts in abc.
      GameCanvas.inputDialog.show(Strings.chatLabel, this, 0);
      if (keyCode != '#') {
         // The key that opened the line becomes its first character; '#' opens it empty.
         GameCanvas.inputDialog.input.keyPressed(keyCode);
      }
   }

   /** The line was confirmed: its text goes to the listener. */
   public final void execute() {
      // Cleared before the listener runs, so the listener can open another line.
      usingKeyboard = false;
      if (this.listener != null) {
         this.listener.onTextInput(GameCanvas.inputDialog.input.getText());
      }
   }

   /** A menu command chosen while the line is open goes to the listener's screen. */
   public final void dispatch(int kind, int param) {
      if (!GameCanvas.inputDialog.visible) {
         // the line was cancelled: the command goes where it would have gone
         usingKeyboard = false;
         GameCanvas.currentScreen.handleCommand(kind, param);
      } else if (this.listener instanceof BaseScreen) {
         ((BaseScreen) this.listener).handleCommand(kind, param);
      }
   }
}
