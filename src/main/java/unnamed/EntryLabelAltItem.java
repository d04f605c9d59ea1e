package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Kind 17 is the command number ItemListScreen.runCommand dispatches on; param is the index passed
 * to RequestSender.takeRoute.
 */
final class EntryLabelAltItem extends MenuItem {

    private final ScrollText entry;

    EntryLabelAltItem(String text, int param, ScrollText entry) {
        super(text, 17, param);
        this.entry = entry;
    }

    /* (non-Javadoc)
     * @see unnamed.MenuItem#paint(javax.microedition.lcdui.Graphics, int, int)
     */
    public final void paint(Graphics g, int x, int y) {
        Catalog.drawItem(g, entry.offset, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }

}
