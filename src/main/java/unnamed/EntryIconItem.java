/*
 * Menu item with command number 16, which ItemListScreen.runCommand uses to run the kind-1
 * pendingList entry at param; paint draws the entry's catalog image centered.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class EntryIconItem extends MenuItem {

    private final ScrollText entry;

    EntryIconItem(String text, int param, ScrollText entry) {
        super(text, 16, param);
        this.entry = entry;
    }

    /* (non-Javadoc)
     * @see unnamed.MenuItem#paint(javax.microedition.lcdui.Graphics, int, int)
     */
    public final void paint(Graphics g, int x, int y) {
        Catalog.drawItem(g, entry.offset, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }
}
