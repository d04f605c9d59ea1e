package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Base of every screen, overlay and dialog: its title and three soft-key commands, and the
 * shared metrics that all drawing is laid out with.
 */
public abstract class Layout {
   /** 1, or 2 on screens at least 480 px wide; art and map units are multiplied by it. */
   public static int scale = 1;
   public static int fontHeight = 14;
   public static int smallFontHeight = 12;
   /** Pitch of text lines. */
   public static int lineHeight = 16;
   /** Height of a window's title strip. */
   public static int headerHeight = 20;
   /** Height of the status bar at the top of the game screens. */
   public static int statusBarHeight = 12;
   /** Height of one row of a list or a menu. */
   public static int rowHeight = 20;
   /** Rise of a name label above its sprite. */
   public static int labelOffset = 8;
   public static int margin = 6;
   public static int padding = 4;
   public static int spacing = 4;
   /** Height of the soft-key bar at the bottom. */
   public static int commandBarHeight = 20;
   /** Width of each of the three soft-key buttons. */
   public static int softKeyWidth = 80;

   /** Soft key pressed and not yet taken by a command bar: 1 left, 2 right, 3 centre. */
   public static int softKey;

   public MenuItem leftCommand;
   public MenuItem rightCommand;
   public MenuItem centerCommand;
   /** Caption shown at the top; null for none. */
   public MenuItem title;

   /**
    * Sets the metrics from the screen size and the fonts. Called once the canvas knows both.
    */
   public static void setup(int screenWidth, int fontSize, int smallFontSize) {
      // From 480 px wide on scale is 2: e.g. 480 gives margin 12 and padding 8, 240 gives 6 and 4.
      scale = screenWidth >= 480 ? 2 : 1;
      fontHeight = fontSize;
      smallFontHeight = smallFontSize;
      lineHeight = fontSize + 2;
      // A 14 px font at scale 1 gives a 20 px title strip and row, the same as the defaults.
      headerHeight = fontSize + 6 * scale;
      statusBarHeight = smallFontSize;
      rowHeight = fontSize + 6 * scale;
      // e.g. a 14 px font gives 9.
      labelOffset = fontSize / 2 + 2;
      margin = 6 * scale;
      padding = 4 * scale;
      spacing = 4 * scale;
      // Not scaled: fontSize + 6 at either scale.
      commandBarHeight = fontSize + 6;
      // Three equal keys; up to 2 px may be left over, e.g. 320 gives 106 each.
      softKeyWidth = screenWidth / 3;
   }

   /** Keeps a soft key (left, right, or the fire key) for the command bar; other codes are left. */
   public static void keepSoftKey(int keyCode) {
      if (keyCode == GameCanvas.LEFT_SOFT) {
         softKey = 1;
      } else if (keyCode == GameCanvas.RIGHT_SOFT) {
         softKey = 2;
      } else if (keyCode < 0 && GameCanvas.slotOf(keyCode) == 5) {
         softKey = 3;
      }
   }

   /**
    * A menu item that names this layout was chosen, or a dialog raised from it was confirmed,
    * with the item's kind or the dialog's id.
    */
   public void select(int id) {
   }

   /** Per frame: the command bar takes a soft key or a tap on one of its three buttons. */
   public void update() {
      // A subclass overriding update must still call this or drawMenu, or the bar does not get
      // this layout's commands.
      drawMenu();
   }

   /** Hands the three commands to the command bar, which runs the one pressed. */
   public void drawMenu() {
      GameCanvas.menuRenderer.setMenus(this.centerCommand, this.leftCommand, this.rightCommand);
   }

   /** Draws the title and the command bar over whatever is below, at the screen's own origin. */
   public void drawPanel(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY()); // the tutorial has moved to map coordinates
      // A title with null text draws nothing, as no title does.
      if (this.title != null && this.title.text != null) {
         GameCanvas.menuRenderer.drawTitle(g, this.title.text, null, null);
      }
      GameCanvas.menuRenderer.paintMenu(g, this.centerCommand, this.leftCommand, this.rightCommand);
   }
}
