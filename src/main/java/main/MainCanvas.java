package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.BaseScreen;
import unnamed.Layout;
import unnamed.TutorialScreen;

/**
 * The game's full-screen canvas. Its frame loop, on a thread of its own, hands the keys and
 * pointer events of the last frame to GameCanvas, updates the top dialog (or the current screen)
 * and paints the current screen with the tutorial, menus, dialogs and status line over it.
 */
public final class MainCanvas extends Canvas implements Runnable {
   /** Milliseconds a frame lasts at least. */
   private static final int FRAME_TIME = 70;

   /** Touch scroll state: the last drag step in pixels, and whether the pointer is dragging. */
   public int velocity;
   public boolean dragging;

   /**
    * The event thread queues these and frame takes them, both under the lock on this canvas.
    */
   private final boolean[] queuedKeys = new boolean[10];
   private final boolean[] queuedTaps = new boolean[10];
   private final Vector queuedCodes = new Vector();
   private boolean pressQueued;
   private boolean releaseQueued;
   private boolean dragQueued;
   private Thread loop;

   MainCanvas() {
      // Full screen, so the soft keys reach keyPressed as codes instead of commands.
      setFullScreenMode(true);
   }

   /** Makes this the current Displayable. */
   public void show() {
      Display.getDisplay(GameMidlet.midlet).setCurrent(this);
   }

   /** Takes the canvas size again, whatever the arguments. */
   public void sizeChanged(int width, int height) {
      GameCanvas.resize(getWidth(), getHeight());
   }

   void start() {
      this.loop = new Thread(this);
      this.loop.start();
   }

   void stop() {
      // No interrupt: run notices the change when its current frame ends.
      this.loop = null;
   }

   public void run() {
      while (this.loop == Thread.currentThread()) {
         long started = System.currentTimeMillis();
         try {
            frame();
         } catch (RuntimeException e) {
            e.printStackTrace();
         }
         repaint();
         serviceRepaints();
         // Sleeps at least 10 ms: a 30 ms frame sleeps 40, and a 100 ms frame still sleeps 10.
         long rest = FRAME_TIME - (System.currentTimeMillis() - started);
         try {
            Thread.sleep(rest > 10 ? rest : 10);
         } catch (InterruptedException e) {
            return;
         }
      }
   }

   /** One frame: the input of the last frame, then the updates. */
   private void frame() {
      int[] codes;
      synchronized (this) {
         for (int i = 0; i < 10; i++) {
            GameCanvas.keyPressed[i] = this.queuedKeys[i];
            GameCanvas.keyTapped[i] = this.queuedTaps[i];
            this.queuedKeys[i] = this.queuedTaps[i] = false;
         }
         GameCanvas.pointerPressed = this.pressQueued;
         GameCanvas.pointerReleased = this.releaseQueued;
         GameCanvas.pointerDragged = this.dragQueued;
         this.pressQueued = this.releaseQueued = this.dragQueued = false;
         codes = new int[this.queuedCodes.size()];
         for (int i = 0; i < codes.length; i++) {
            codes[i] = ((Integer) this.queuedCodes.elementAt(i)).intValue();
         }
         this.queuedCodes.removeAllElements();
      }
      GameCanvas.tick++;
      // Read before the keys go out, so a key that closes a dialog can be told apart.
      boolean wasModal = modal();
      for (int i = 0; i < codes.length; i++) {
         dispatch(codes[i]);
      }
      if (wasModal && !modal()) {
         GameCanvas.clearKeys(); // the keys that closed a dialog or menu don't reach the screen
      }
      // Only the top one updates, in the same order dispatch uses.
      if (modal()) {
         if (GameCanvas.messageBox != null) {
            GameCanvas.messageBox.update();
         } else if (GameCanvas.inputDialog.visible) {
            GameCanvas.inputDialog.update();
         } else if (GameCanvas.activeDialog != null) {
            GameCanvas.activeDialog.update(); // its keys come in dispatch, a tap on its soft keys here
         } else if (GameCanvas.popup != null) {
            GameCanvas.popup.update();
         } else if (GameCanvas.menu.visible) {
            GameCanvas.menu.update();
         }
      } else {
         // The tutorial goes first: it takes away the keys that must not reach the screen below.
         if (GameCanvas.tutorial != null) {
            GameCanvas.tutorial.update();
         }
         BaseScreen screen = GameCanvas.currentScreen; // read once: a new session drops it
         if (screen != null) {
            screen.update();
         }
      }
      GameCanvas.tickOverlays();
   }

   /** A dialog or menu is open, and takes the keys instead of the current screen. */
   private static boolean modal() {
      // && binds tighter than ||: a visible menu takes the keys only when enabled.
      return GameCanvas.messageBox != null || GameCanvas.inputDialog.visible || GameCanvas.activeDialog != null
            || GameCanvas.popup != null || GameCanvas.menu.visible && GameCanvas.menu.enabled;
   }

   /** A raw key code goes to the top dialog or menu, or else to the current screen. */
   private static void dispatch(int keyCode) {
      if (GameCanvas.messageBox != null) {
         GameCanvas.messageBox.keyPressed(keyCode);
      } else if (GameCanvas.inputDialog.visible) {
         GameCanvas.inputDialog.keyPressed(keyCode);
      } else if (GameCanvas.activeDialog != null) {
         GameCanvas.activeDialog.keyPressed(keyCode);
      } else if (GameCanvas.popup != null) {
         GameCanvas.popup.dispatchKey(keyCode);
      } else if (GameCanvas.menu.visible && GameCanvas.menu.enabled) {
         GameCanvas.menu.keyPressed(keyCode);
      } else if (GameCanvas.currentScreen != null && (GameCanvas.tutorial == null || keyCode < 0 || TutorialScreen.isKeyAllowed(keyCode))) {
         // under the tutorial only its step's key reaches the screen; soft and game keys are its own
         GameCanvas.currentScreen.onKey(keyCode);
      } else {
         // A key nobody takes is handed to Layout.keepSoftKey.
         Layout.keepSoftKey(keyCode);
      }
   }

   protected void paint(Graphics g) {
      int width = getWidth();
      int height = getHeight();
      // Read once so one paint uses one screen throughout.
      BaseScreen screen = GameCanvas.currentScreen;
      if (screen == null) {
         g.setColor(0x000000);
         g.fillRect(0, 0, width, height);
      } else {
         screen.paint(g);
      }
      if (GameCanvas.tutorial != null) {
         reset(g, width, height);
         GameCanvas.tutorial.drawPanel(g);
      }
      // Screens may move the origin or clip, so both are reset before the overlays.
      reset(g, width, height);
      // Drawn bottom to top, the reverse of dispatch, so the message box ends on top.
      if (GameCanvas.menu.visible) {
         GameCanvas.menu.paint(g);
      }
      if (GameCanvas.popup != null) {
         GameCanvas.popup.paint(g);
         reset(g, width, height);
      }
      if (GameCanvas.activeDialog != null) {
         GameCanvas.activeDialog.paint(g);
      }
      if (GameCanvas.inputDialog.visible) {
         GameCanvas.inputDialog.paint(g);
      }
      if (GameCanvas.messageBox != null) {
         GameCanvas.messageBox.paint(g);
      }
      GameCanvas.paintStatus(g);
   }

   private static void reset(Graphics g, int width, int height) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, width, height);
   }

   protected void keyPressed(int keyCode) {
      int slot = GameCanvas.slotOf(keyCode);
      synchronized (this) {
         if (slot >= 0) {
            // the fire key counts as held only once it repeats (keyRepeated): a press is a choice
            GameCanvas.keyHeld[slot] = slot != 5;
            this.queuedKeys[slot] = true;
         }
         // Every raw code is queued, with or without a slot.
         this.queuedCodes.addElement(new Integer(keyCode));
      }
      // Set outside the lock; it only keeps the press highlighted for 3 frames.
      GameCanvas.pressTimer = 3;
   }

   protected void keyRepeated(int keyCode) {
      int slot = GameCanvas.slotOf(keyCode);
      if (slot >= 0) {
         GameCanvas.keyHeld[slot] = true;
      }
   }

   protected synchronized void keyReleased(int keyCode) {
      int slot = GameCanvas.slotOf(keyCode);
      if (slot >= 0) {
         GameCanvas.keyHeld[slot] = false;
         this.queuedTaps[slot] = true;
      }
   }

   protected synchronized void pointerPressed(int x, int y) {
      // The press point is the origin of getDragX and getDragY.
      GameCanvas.pointerX = GameCanvas.dragX = x;
      GameCanvas.pointerY = GameCanvas.dragY = y;
      GameCanvas.pointerHeld = true;
      this.pressQueued = true;
      this.velocity = 0;
   }

   protected synchronized void pointerDragged(int x, int y) {
      // Pixels moved down since the last pointer event.
      this.velocity = y - GameCanvas.pointerY;
      this.dragging = true;
      GameCanvas.pointerX = x;
      GameCanvas.pointerY = y;
      this.dragQueued = true;
   }

   protected synchronized void pointerReleased(int x, int y) {
      GameCanvas.pointerX = x;
      GameCanvas.pointerY = y;
      GameCanvas.pointerHeld = false;
      this.dragging = false;
      this.velocity = 0;
      this.releaseQueued = true;
   }
}
