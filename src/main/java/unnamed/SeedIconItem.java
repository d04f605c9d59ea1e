/*
 * Menu entry whose paint draws the seed looked up by its EntryFinder's id at the given position,
 * in place of MenuItem's own painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

class SeedIconItem extends MenuItem {
  private final EntryFinder icon;

  SeedIconItem(String text, Action action, EntryFinder icon) {
    super(text, action);
    this.icon = icon;
  }

  public void paint(Graphics g, int x, int y) {
    Catalog.seedById(icon.id).draw(g, 7, x, y, 3);
  }
}
