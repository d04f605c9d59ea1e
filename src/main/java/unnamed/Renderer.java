package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The game's renderer (GameCanvas.menuRenderer): draws the playing cards, the soft-key bar, the
 * title strip, frames, panels, slots and fields with plain Graphics in the colours of Draw, and
 * runs the soft key pressed or the bar button tapped. The three commands of a bar come in the
 * order centre, left, right.
 */
public final class Renderer implements ScreenRenderer {
   /** A card's size at scale 1. */
   public static final int CARD_WIDTH = 24;
   /**
    * At scale 2 a card is 48 by 68 pixels.
    */
   public static final int CARD_HEIGHT = 34;
   /**
    * Index 0 is the ace; drawFace takes rank % 13, so rank 13 shows "A" again.
    */
   private static final String[] RANKS = {"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
   private static final int BLACK = 0x000000;
   private static final int RED = 0xD01010;
   private static final int WHITE = 0xFFFFFF;
   private static final int HIGHLIGHT = 0xFFD200;

   // --- soft-key bar

   /** Top of the soft-key bar. */
   private static int barTop() {
      // The bar's top comes from button 0 alone, so all three buttons are taken to sit on one row.
      return GameCanvas.softKeyPositions[0].y;
   }

   /** Left end of button 0 (centre), 1 (left) or 2 (right). */
   private static int buttonX(int button) {
      return GameCanvas.softKeyPositions[button].x;
   }

   /**
    * The command whose soft key was pressed, or whose button was tapped, since the last look;
    * null when none. A soft key is used up by the first bar that looks, a tap only by a button
    * that holds a command.
    */
   public final MenuItem pressed(MenuItem center, MenuItem left, MenuItem right) {
      MenuItem[] buttons = {center, left, right};
      int key = Layout.softKey;
      // Cleared before the check, so a soft key fires once even when its button has no command and
      // null comes back.
      Layout.softKey = 0;
      if (key != 0) {
         // Values 1, 2 and 3 pick left, right and centre (3 % 3 = 0).
         return buttons[key % 3];
      }
      // Only taps at or below the bar's top count. pointerPressed is cleared only on a hit, so a
      // tap on an empty button stays for other handlers.
      if (GameCanvas.pointerPressed && GameCanvas.pointerY >= barTop()) {
         for (int i = 0; i < 3; i++) {
            if (buttons[i] != null && GameCanvas.isPointerIn(buttonX(i), barTop(), Layout.softKeyWidth, Layout.commandBarHeight)) {
               GameCanvas.pointerPressed = false;
               return buttons[i];
            }
         }
      }
      return null;
   }

   /** Runs the command of the soft key pressed or the button tapped. */
   public final void setMenus(MenuItem center, MenuItem left, MenuItem right) {
      MenuItem item = pressed(center, left, right);
      if (item != null) {
         item.activate();
      }
   }

   /** Draws the soft-key bar with the labels of the commands given. */
   public final void paintMenu(Graphics g, MenuItem center, MenuItem left, MenuItem right) {
      // With no command at all, not even the strip is drawn.
      if (center == null && left == null && right == null) {
         return;
      }
      drawFooter(g);
      MenuItem[] buttons = {center, left, right};
      // Centres the labels in the bar: a bar 20 high with a font 12 high puts the text 4 below the
      // bar's top.
      int top = barTop() + (Layout.commandBarHeight - GameCanvas.font.getHeight()) / 2;
      for (int i = 0; i < 3; i++) {
         if (buttons[i] != null && buttons[i].text != null) {
            // anchors: 1 right end, 2 middle; the left label starts at its button's left end
            int x = buttonX(i) + (i == 1 ? 2 : i == 2 ? Layout.softKeyWidth - 2 : Layout.softKeyWidth / 2);
            GameCanvas.font.drawString(g, buttons[i].text, x, top, i == 1 ? 0 : i == 2 ? 1 : 2);
         }
      }
   }

   /** The strip behind the soft-key labels. */
   public final void drawFooter(Graphics g) {
      Draw.fillRect(0, barTop(), GameCanvas.screenWidth, Layout.commandBarHeight, Draw.getInstance().titleStyle, g);
   }

   /** Fills what is being drawn with the body colour. */
   public final void paintAll(Graphics g) {
      // Fills only the clip area, so a partial repaint covers no more than it redraws.
      Draw.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight(), Draw.getInstance().bodyStyle, g);
   }

   /** A box in the middle of the screen, behind a status text. */
   public final void drawOverlay(Graphics g) {
      // A 240-wide screen gives a box 180 wide starting at x 30; its height is four text lines.
      int width = GameCanvas.screenWidth * 3 / 4;
      int height = 4 * Layout.lineHeight;
      drawFrame(g, (GameCanvas.screenWidth - width) / 2, (GameCanvas.screenHeight - height) / 2, width, height, 0,
            Draw.getInstance().bodyStyle, Draw.getInstance().borderStyle);
   }

   /** The title strip at the top of the screen; left and right are labels at its ends. */
   public final void drawTitle(Graphics g, String title, String left, String right) {
      Draw.fillRect(0, 0, GameCanvas.screenWidth, Layout.headerHeight, Draw.getInstance().titleStyle, g);
      int top = (Layout.headerHeight - GameCanvas.font.getHeight()) / 2;
      GameCanvas.font.drawString(g, title, GameCanvas.screenWidth / 2, top, 2);
      if (left != null) {
         GameCanvas.font.drawString(g, left, 2, top, 0);
      }
      if (right != null) {
         GameCanvas.font.drawString(g, right, GameCanvas.screenWidth - 2, top, 1);
      }
   }

   /** A title plate centred on x, y, with the game's logo on it once loaded. */
   public final void drawAt(Graphics g, int x, int y) {
      int width = GameCanvas.screenWidth / 2;
      drawFrame(g, x - width / 2, y - Layout.headerHeight / 2, width, Layout.headerHeight, 0,
            Draw.getInstance().titleStyle, Draw.getInstance().borderStyle);
      if (Logo.logoImage != null) {
         g.drawImage(Logo.logoImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
      }
   }

   // --- frames and panels

   /** A box of color with a border of borderColor; style 1 rounds its corners. */
   public final void drawFrame(Graphics g, int x, int y, int width, int height, int style, int color, int borderColor) {
      // The corner arc grows with the scale; style 0 and any other style give square corners.
      int arc = style == 1 ? 6 * Layout.scale : 0;
      g.setColor(borderColor);
      // The border is a full fill with the body drawn over it, inset by borderWidth on every side;
      // a box no wider than 2 * borderWidth shows border only.
      g.fillRoundRect(x, y, width, height, arc, arc);
      g.setColor(color);
      int b = Draw.borderWidth;
      g.fillRoundRect(x + b, y + b, width - 2 * b, height - 2 * b, arc, arc);
   }

   /** A plain panel in the window colours. */
   public final void drawPanel(Graphics g, int x, int y, int width, int height) {
      drawFrame(g, x, y, width, height, 1, Draw.getInstance().bodyStyle, Draw.getInstance().borderStyle);
   }

   /** A darker box, for what is not available. */
   public final void drawShade(Graphics g, int x, int y, int width, int height) {
      Draw.fillRect(x, y, width, height, Draw.getInstance().borderStyle, g);
   }

   /**
    * A window with a title tab: a shadow shadowX, shadowY down-right, the body, and a tab
    * titleWidth wide centred on its top edge (moved by tabX, tabY) holding the title.
    */
   public final void drawWindow(Graphics g, int x, int y, int width, int height, int tabX, int tabY, int titleColor,
         int titleWidth, int border, int shadowX, int shadowY, int bodyColor, int borderColor, String title) {
      // The shadow is offset by shadowX and shadowY times the border width: border 2 and shadow 1,
      // 1 gives 2 pixels down-right. The fills go shadow, border, body, each covering the last.
      Draw.fillRect(x + shadowX * border, y + shadowY * border, width, height, BLACK, g);
      Draw.fillRect(x, y, width, height, borderColor, g);
      Draw.fillRect(x + border, y + border, width - 2 * border, height - 2 * border, bodyColor, g);
      int tabLeft = x + (width - titleWidth) / 2 + tabX;
      Draw.fillRect(tabLeft, y + tabY, titleWidth, Layout.headerHeight, borderColor, g);
      // The tab's inner fill is inset at the top and sides but runs down headerHeight - border, so
      // it joins the body with no border line below.
      Draw.fillRect(tabLeft + border, y + tabY + border, titleWidth - 2 * border, Layout.headerHeight - border, titleColor, g);
      GameCanvas.font.drawString(g, title, tabLeft + titleWidth / 2,
            y + tabY + (Layout.headerHeight - GameCanvas.font.getHeight()) / 2, 2);
   }

   /** A cell of a grid; frame 4 is the selected one. */
   public final void drawSlot(Graphics g, int x, int y, int width, int height, int frame) {
      drawFrame(g, x, y, width, height, 1, frame == 4 ? HIGHLIGHT : Draw.getInstance().bodyStyle,
            Draw.getInstance().borderStyle);
   }

   /**
    * A grid of slots, rows scrolled up by scroll, cursor on the selected one, centred on
    * GameCanvas.centerX/centerY; a slot holding something (not 0) is marked.
    */
   public final void drawGrid(Graphics g, int cellSize, int columns, int rows, int scroll, int cursor, int[] items) {
      int left = GameCanvas.centerX - cellSize * columns / 2;
      int top = GameCanvas.centerY - cellSize * rows / 2;
      // Draws only the visible rows: 4 columns, 3 rows and scroll 2 cover items 8 to 19, stopping
      // early at the end of items.
      for (int i = scroll * columns; i < items.length && i < (scroll + rows) * columns; i++) {
         int x = left + i % columns * cellSize;
         // Subtracting scroll puts the first visible row at the grid's top.
         int y = top + (i / columns - scroll) * cellSize;
         drawSlot(g, x, y, cellSize, cellSize, i == cursor ? 4 : 0);
         if (items[i] != 0) {
            // The mark is half a cell wide, inset a quarter: a 20-pixel cell gets a 10 by 10 mark
            // 5 pixels in.
            Draw.fillRect(x + cellSize / 4, y + cellSize / 4, cellSize / 2, cellSize / 2, Draw.getInstance().titleStyle, g);
         }
      }
   }

   /** A label in a box; anchor is a Graphics horizontal constant, offset moves the text. */
   public final void drawLabel(Graphics g, int x, int y, int width, int height, int color, int borderColor,
         int textColor, String text, int anchor, int offset) {
      drawFrame(g, x, y, width, height, 0, color, borderColor);
      // LEFT is tested before RIGHT, so an anchor with both aligns left; for RIGHT a positive
      // offset moves the text inward, to the left.
      int textX = (anchor & Graphics.LEFT) != 0 ? x + Layout.margin + offset
            : (anchor & Graphics.RIGHT) != 0 ? x + width - Layout.margin - offset : x + width / 2 + offset;
      Font font = Font.getDefaultFont();
      g.setColor(textColor);
      g.setFont(font);
      // Only the horizontal bits of anchor are kept and TOP is forced, because the text's top was
      // centred by hand just above.
      g.drawString(text, textX, y + (height - font.getHeight()) / 2, (anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) | Graphics.TOP);
   }

   /** A line of text from x, cut to width. */
   public final void drawBar(Graphics g, String text, int x, int y, int width) {
      // clipRect can only narrow the clip, so the old one is saved here and put back after the
      // text.
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipW = g.getClipWidth();
      int clipH = g.getClipHeight();
      g.clipRect(x, y, width, Layout.lineHeight);
      GameCanvas.textFont.drawString(g, text, x, y, 0);
      g.setClip(clipX, clipY, clipW, clipH);
   }

   public final void drawMarker(Graphics g, int x, int y, int width, int height) {
      g.setColor(HIGHLIGHT);
      g.drawRect(x, y, width - 1, height - 1);
   }

   public final void drawHighlight(Graphics g, int x, int y, int width) {
      Draw.fillRect(x, y, width, Layout.rowHeight, HIGHLIGHT, g);
   }

   public final void drawCounter(Graphics g, int x, int y, int value, int max) {
      GameCanvas.smallFont.drawString(g, value + "/" + max, x, y, 2);
   }

   /** A table of rows: a title strip, then one row of values per row, cells columnWidths wide. */
   public final void drawTable(Graphics g, int x, int y, int width, int height, int rows, int columns, int rowHeight,
         int columnWidth, int color, int borderColor, int textColor, int[] columnWidths, int[] columnAligns, String title) {
      drawFrame(g, x, y, width, height, 0, color, borderColor);
      drawLabel(g, x, y, width, rowHeight, borderColor, borderColor, textColor, title, Graphics.HCENTER, 0);
   }

   /** One row of a table: values from x, selected rows highlighted. */
   public final void drawRow(Graphics g, int x, int y, int width, boolean selected, int color, int[] values) {
      Draw.fillRect(x, y, width, Layout.rowHeight, selected ? HIGHLIGHT : color, g);
      // The floor of 1 keeps an empty values array from dividing by zero; the loop then draws
      // nothing.
      int cell = width / Math.max(1, values.length);
      for (int i = 0; i < values.length; i++) {
         GameCanvas.font.drawString(g, String.valueOf(values[i]), x + i * cell + cell / 2, y, 2);
      }
   }

   /** Icon frame icon of the popup menu's sheet, centred on x, y. */
   public final void drawIcon(Graphics g, int icon, int x, int y) {
      if (PopupMenu.iconSheet != null) {
         PopupMenu.iconSheet.drawChecked(icon, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
      }
   }

   /** A gauge of value percent. */
   public final void drawGauge(Graphics g, int x, int y, int value) {
      // A fixed 50 * scale wide gauge with max 100.
      drawGaugeBar(g, x, y, 50 * Layout.scale, value, 100);
   }

   public final void drawGaugeBar(Graphics g, int x, int y, int width, int value, int max) {
      int height = 4 * Layout.scale;
      Draw.fillRect(x, y, width, height, Draw.getInstance().borderStyle, g);
      // value is clamped to 0..max and max to at least 1: width 100, value 30, max 100 fills 98 *
      // 30 / 100 = 29 pixels.
      Draw.fillRect(x + 1, y + 1, (width - 2) * Math.max(0, Math.min(value, max)) / Math.max(1, max), height - 2, HIGHLIGHT, g);
   }

   public final void drawToggle(Graphics g, int x, int y, int width, boolean on) {
      drawFrame(g, x, y, width, Layout.rowHeight, 1, on ? HIGHLIGHT : Draw.getInstance().bodyStyle,
            Draw.getInstance().borderStyle);
   }

   /** A text field: its text ends at the right edge when too long, with a blinking caret when focused. */
   public final void drawInputBox(Graphics g, int x, int y, int width, int height, InputBox box, boolean focused) {
      drawFrame(g, x, y, width, height, 0, WHITE, focused ? HIGHLIGHT : Draw.getInstance().borderStyle);
      String text = box.getText();
      int room = width - 2 * Layout.margin;
      int textWidth = GameCanvas.textFont.stringWidth(text);
      // Text longer than the room is shifted left by the excess so its end stays visible: room 80
      // and text 100 start it 20 pixels further left.
      int left = x + Layout.margin - Math.max(0, textWidth - room);
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipW = g.getClipWidth();
      int clipH = g.getClipHeight();
      // Clipped inside the side borders so shifted text never paints over the frame.
      g.clipRect(x + Draw.borderWidth, y, width - 2 * Draw.borderWidth, height);
      int top = y + (height - GameCanvas.textFont.getHeight()) / 2;
      GameCanvas.textFont.drawString(g, text, left, top, 0);
      // The caret shows for 500 ms, then hides for 500 ms.
      if (focused && System.currentTimeMillis() / 500 % 2 == 0) {
         g.setColor(BLACK);
         g.drawLine(left + textWidth, top, left + textWidth, top + GameCanvas.textFont.getHeight());
      }
      g.setClip(clipX, clipY, clipW, clipH);
   }

   /** Labels of the items from x, y, one row each. */
   public final void drawItems(Graphics g, Vector items, int x, int y) {
      for (int i = 0; i < items.size(); i++) {
         ((MenuItem) items.elementAt(i)).paint(g, x, y + i * Layout.rowHeight);
      }
   }

   /** A soft-key bar whose three commands sit over what is being drawn. */
   public final void paintSubMenu(Graphics g, MenuItem center, MenuItem left, MenuItem right) {
      paintMenu(g, center, left, right);
   }

   // --- cards

   /** A card face up at its position. */
   public final void paintCard(Graphics g, Card card) {
      drawFace(g, card, card.curX, card.curY, Draw.getInstance().borderStyle);
   }

   /** A selected card, raised and outlined. */
   public final void paintSelected(Graphics g, Card card) {
      // Raised 6 * scale pixels above its place, with the highlight colour as its edge.
      drawFace(g, card, card.curX, card.curY - 6 * Layout.scale, HIGHLIGHT);
   }

   /** A card face down. */
   public final void paintBack(Graphics g, Card card) {
      int w = CARD_WIDTH * Layout.scale;
      int h = CARD_HEIGHT * Layout.scale;
      drawFrame(g, card.curX, card.curY, w, h, 1, Draw.getInstance().titleStyle, WHITE);
      g.setColor(WHITE);
      // Diagonal stripes every 4 * scale pixels; d runs to w + h so the lines sweep from the
      // top-left corner to the bottom-right, each clipped to the card's left, bottom, top and
      // right edges by the min and max.
      for (int d = 4 * Layout.scale; d < w + h; d += 4 * Layout.scale) {
         g.drawLine(card.curX + Math.max(0, d - h), card.curY + Math.min(d, h), card.curX + Math.min(d, w),
               card.curY + Math.max(0, d - w));
      }
   }

   /** A card face up, outlined when flag is set. */
   public final void paintWithFlag(Graphics g, Card card, boolean flag) {
      drawFace(g, card, card.curX, card.curY, flag ? HIGHLIGHT : Draw.getInstance().borderStyle);
   }

   private static void drawFace(Graphics g, Card card, int x, int y, int border) {
      int w = CARD_WIDTH * Layout.scale;
      int h = CARD_HEIGHT * Layout.scale;
      g.setColor(border);
      g.fillRoundRect(x, y, w, h, 4, 4);
      g.setColor(WHITE);
      g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 4, 4);
      // suitGroup 0 draws black; any other value draws red.
      int color = card.suitGroup == 0 ? BLACK : RED;
      g.setColor(color);
      g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      g.drawString(RANKS[card.rank % RANKS.length], x + 2, y + 1, Graphics.LEFT | Graphics.TOP);
      drawSuit(g, card.suit, x + w / 2, y + h * 2 / 3, 4 * Layout.scale);
   }

   /** Suit 0 spades, 1 clubs, 2 diamonds, 3 hearts, in the colour set, centred on x, y. */
   private static void drawSuit(Graphics g, int suit, int x, int y, int r) {
      // Any suit value other than 0, 1 or 2 draws the heart shape.
      switch (suit) {
         case 0:
            g.fillArc(x - r, y - r, r + 1, r + 1, 0, 360);
            g.fillArc(x, y - r, r + 1, r + 1, 0, 360);
            g.fillTriangle(x - r, y - r / 2, x + r, y - r / 2, x, y - 2 * r);
            g.fillTriangle(x, y, x - r / 2, y + r, x + r / 2, y + r);
            break;
         case 1:
            g.fillArc(x - r / 2, y - 3 * r / 2, r + 1, r + 1, 0, 360);
            g.fillArc(x - r, y - r / 2, r + 1, r + 1, 0, 360);
            g.fillArc(x, y - r / 2, r + 1, r + 1, 0, 360);
            g.fillTriangle(x, y, x - r / 2, y + r, x + r / 2, y + r);
            break;
         case 2:
            g.fillTriangle(x - r, y, x + r, y, x, y - r - r / 2);
            g.fillTriangle(x - r, y, x + r, y, x, y + r + r / 2);
            break;
         default:
            g.fillArc(x - r, y - r, r + 1, r + 1, 0, 360);
            g.fillArc(x, y - r, r + 1, r + 1, 0, 360);
            g.fillTriangle(x - r, y - r / 2 + 1, x + r + 1, y - r / 2 + 1, x, y + r);
            break;
      }
   }

   /** Forgets a soft key that no bar has taken yet, after the screen's layout changed. */
   public final void invalidate() {
      // A soft key waiting in Layout.softKey is dropped, so no bar runs it after the change.
      Layout.softKey = 0;
   }

   // --- the renderer keeps no other state, so these have nothing to do

   public final void setIndex(int index) {
   }

   public final void setFocus(int focus) {
   }

   public final int getMode() {
      return 0;
   }

   public final void clearSelection() {
   }

   public final void layoutItems() {
   }

   public final void onShow() {
   }

   public final void onHide() {
   }

   public final void onResize() {
   }

   public final void onPress() {
   }

   public final void clearCache() {
   }

   public final void setResources(AccountStore resources) {
   }

   public final void flush() {
   }
}
