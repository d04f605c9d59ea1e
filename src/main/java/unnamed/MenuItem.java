/*
 * A labelled menu entry that, on activate, runs the first handler it has: its Action, its layout's
 * select(kind), the keyboard handler's dispatch(kind, param), or else the current screen's
 * handleCommand(kind, param). paint draws the label, and onSelect is an empty hook for subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public class MenuItem {
   public String text;
   public Action action;
   public byte kind;
   public Layout layout;
   public short param = -1;

   public MenuItem(String label, Action callback) {
      this.text = label;
      this.action = callback;
   }

   public MenuItem(String label, int itemKind) {
      this.text = label;
      this.kind = (byte)itemKind;
   }

   public MenuItem(String label, int itemKind, Layout window) {
      this.text = label;
      this.kind = (byte)itemKind;
      this.layout = window;
   }

   public MenuItem(String label, int itemKind, int itemParam) {
      this.text = label;
      this.kind = (byte)itemKind;
      // param is narrowed to a byte before it is stored, so 200 becomes -56.
      this.param = (byte)itemParam;
   }

   public final void activate() {
      if(this.action != null) {
         this.action.execute();
      } else if(this.layout != null) {
         this.layout.select(this.kind);
      } else if(Keyboard.usingKeyboard) {
         Keyboard.getHandler().dispatch(this.kind, this.param);
      } else {
         GameCanvas.currentScreen.handleCommand(this.kind, this.param);
      }
   }

   public void onSelect() {
   }

   public void paint(Graphics g, int x, int y) {
      GameCanvas.font.drawString(g, this.text, x, y, 2);
   }
}
