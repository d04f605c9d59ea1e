package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A tile of the trade list (-83): the entry's icon, as the other entry tiles draw it.
 */
final class TradeItem extends MenuItem {
   private final ScrollText entry;

   TradeItem(String text, Action action, ScrollText entry) {
      super(text, action);
      this.entry = entry;
   }

   public final void paint(Graphics g, int x, int y) {
      // Only the icon is painted, centred on x and y; the item's text is not drawn.
      Catalog.drawItem(g, this.entry.offset, x, y, Graphics.VCENTER | Graphics.HCENTER);
   }
}
