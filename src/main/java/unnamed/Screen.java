package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Base of the popup forms drawn over the current screen: the back item on the left soft key, the
 * form's own item on the right and the focused field's item in the centre.
 */
public abstract class Screen {
   public MenuItem backItem;
   public MenuItem menuItem;
   public MenuItem focusedItem;

   /**
    * Per frame: runs the soft key pressed or tapped. An item with neither an action nor a layout
    * is a command of this form.
    */
   public void update() {
      MenuItem item = GameCanvas.menuRenderer.pressed(this.focusedItem, this.backItem, this.menuItem);
      // When no soft key is pressed, nothing runs this frame.
      if (item == null) {
         return;
      }
      if (item.action == null && item.layout == null) {
         handleCommand(item.kind, item.param);
      } else {
         // An item with its own action or layout handles itself, and the form's handleCommand is
         // not called.
         item.activate();
      }
   }

   /** A raw key code; the base keeps soft keys for update. */
   public void dispatchKey(int keyCode) {
      Layout.keepSoftKey(keyCode);
   }

   /** Draws the command bar, at the foot of the screen whatever the form clipped its fields to. */
   public void paint(Graphics g) {
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      GameCanvas.menuRenderer.paintMenu(g, this.focusedItem, this.backItem, this.menuItem);
   }

   /**
    * Gets the kind and param of a command item; each form decides what they mean.
    */
   public abstract void handleCommand(int command, int value);
}
