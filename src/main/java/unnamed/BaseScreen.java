package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Base of the full screens. onEnter makes one the canvas's current screen, which then updates,
 * ticks and paints it every frame; its soft keys, menus and dialogs reach it through select,
 * handleCommand and onActionSelected.
 */
public abstract class BaseScreen extends Layout {
   /** Requests waiting in the chat screen, counted while it is not showing. */
   public static int waitingRequests;
   /** Private messages that arrived while the chat screen was not showing. */
   public static int unreadMessages;
   /** Selected cell of a grid screen, and how far its rows are scrolled. */
   public int cursorIndex;
   public int scrollOffset;
   public int screenState;

   /** Makes this the current screen. */
   public void onEnter() {
      GameCanvas.currentScreen = this;
   }

   /** Per frame: input, then the screen's own tick. */
   public void update() {
      // Input runs before tick, so a press or key this frame is seen by the tick of the same
      // frame.
      handleInput();
      tick();
   }

   /** The command bar, drawn over the screen, then pointer presses and releases. */
   public void handleInput() {
      drawMenu();
      // A press the screen uses is cleared, so code reading GameCanvas.pointerPressed later this
      // frame does not act on it again.
      if (GameCanvas.pointerPressed && onPointerPressed(GameCanvas.pointerX, GameCanvas.pointerY)) {
         GameCanvas.pointerPressed = false;
      }
      if (GameCanvas.pointerReleased) {
         onPointerReleased(GameCanvas.pointerX, GameCanvas.pointerY);
      }
   }

   /** Animation and timers; screens drawn over this one call it to keep it running below. */
   public void tick() {
   }

   /** Paints the screen; the base draws the title and the command bar. */
   public void paint(Graphics g) {
      drawPanel(g);
   }

   /** Paints the screen's content alone, for a screen drawn over it. */
   public void paintOverlay(Graphics g) {
   }

   /** A raw key code, for text entry and digit keys; the base keeps soft keys for the bar. */
   public void onKey(int keyCode) {
      keepSoftKey(keyCode);
   }

   /** A soft key, or a dialog with no listener, chose a command: its kind and param. */
   public void handleCommand(int kind, int param) {
   }

   /** An item of a popup menu was chosen; unless a screen tells them apart, it is a command. */
   public void onActionSelected(int kind, int param) {
      handleCommand(kind, param);
   }

   /** The grid cursor moved to a cell; chosen is set when the cell was picked again. */
   public void moveCursor(int index, boolean chosen) {
      // The base only records the cell; chosen is ignored here.
      this.cursorIndex = index;
   }

   /** Returns true when the press is used up. */
   public boolean onPointerPressed(int x, int y) {
      return false;
   }

   public void onPointerReleased(int x, int y) {
   }
}
