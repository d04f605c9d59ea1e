/*
 * Contract for a screen renderer: layout and lifecycle hooks for show, hide, resize and press,
 * plus painting calls onto an LCDUI Graphics for titles, item lists, menus, cards, tables, gauges,
 * toggles, input boxes and slots.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public interface ScreenRenderer {
    void setIndex(int index);

    void layoutItems();

    void onShow();

    void onHide();

    void onResize();

    void clearSelection();

    void invalidate();

    void drawTitle(Graphics g, String title, String left, String right);

    void drawItems(Graphics g, Vector items, int x, int y);

    void onPress();

    void drawFooter(Graphics g);

    /**
     * paintSubMenu, setMenus and paintMenu all take the same three items in centre, left, right
     * order.
     */
    void paintSubMenu(Graphics g, MenuItem center, MenuItem left, MenuItem right);

    void drawBar(Graphics g, String text, int x, int y, int width);

    void drawMarker(Graphics g, int x, int y, int width, int height);

    void drawHighlight(Graphics g, int x, int y, int width);

    void drawOverlay(Graphics g);

    void drawFrame(Graphics g, int x, int y, int width, int height, int style, int color, int borderColor);

    void drawPanel(Graphics g, int x, int y, int width, int height);

    void drawShade(Graphics g, int x, int y, int width, int height);

    /**
     * The four card painters each take a Card, and paintWithFlag adds a boolean.
     */
    void paintCard(Graphics g, Card card);

    void paintSelected(Graphics g, Card card);

    void paintBack(Graphics g, Card card);

    void paintWithFlag(Graphics g, Card card, boolean flag);

    void drawCounter(Graphics g, int x, int y, int value, int max);

    void drawLabel(Graphics g, int x, int y, int width, int height, int color, int borderColor, int textColor, String text,
                   int anchor, int offset);

    /**
     * drawTable takes a row height and column width for the whole table, and also per-column width
     * and alignment arrays plus a title.
     */
    void drawTable(Graphics g, int x, int y, int width, int height, int rows, int columns, int rowHeight, int columnWidth,
                   int color, int borderColor, int textColor, int[] columnWidths, int[] columnAligns, String title);

    void drawRow(Graphics g, int x, int y, int width, boolean selected, int color, int[] values);

    void drawIcon(Graphics g, int icon, int x, int y);

    void drawGauge(Graphics g, int x, int y, int value);

    void drawGaugeBar(Graphics g, int x, int y, int width, int value, int max);

    void paintAll(Graphics g);

    void drawToggle(Graphics g, int x, int y, int width, boolean on);

    void drawInputBox(Graphics g, int x, int y, int width, int height, InputBox box, boolean focused);

    void drawSlot(Graphics g, int x, int y, int width, int height, int index);

    void clearCache();

    void setResources(AccountStore resources);

    void setFocus(int focus);

    void drawAt(Graphics g, int x, int y);

    void setMenus(MenuItem center, MenuItem left, MenuItem right);

    void paintMenu(Graphics g, MenuItem center, MenuItem left, MenuItem right);

    void flush();

    /**
     * getMode is the only member that returns a value; every other method returns void.
     */
    int getMode();
}
