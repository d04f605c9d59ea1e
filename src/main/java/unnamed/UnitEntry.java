package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A row of a server menu of names (-78 type 1): the name; selecting it shows it in full.
 */
final class UnitEntry extends MenuItem {
   private final int index;
   private final String name;

   UnitEntry(String label, Action action, short[] ids, int index, String[] names) {
      super(label, action);
      this.index = index;
      // index must lie inside names, or construction throws.
      this.name = names[index];
   }

   public final void paint(Graphics g, int x, int y) {
      // The name is centred across the cell and vertically within it.
      GameCanvas.smallFont.drawString(g, this.name, x + DialogManager.cellSize / 2, y + (DialogManager.cellSize - GameCanvas.smallFont.getHeight()) / 2, 2);
   }

   public final void onSelect() {
      // Only the highlighted row refills the info panel, with its full name.
      if (this.index == DialogManager.selectedIndex) {
         DialogManager.clearInfo();
         DialogManager.addInfo(this.name);
      }
   }
}
