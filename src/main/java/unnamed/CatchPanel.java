/*
 * Draws, around the point it is given, the player's figure to the left, the caught item's icon to
 * the right, and below them the player's name with the turn count one line lower.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * The panel of another player's catch (88): the player, the item caught and the turns it took.
 */
final class CatchPanel extends MenuItem {
   private final Avatar player;
   private final int itemId;
   private final int turns;

   CatchPanel(Avatar player, byte slot, byte column, int itemId, short turns) {
      super(null, new NoAction());
      this.player = player;
      this.itemId = itemId;
      this.turns = turns;
   }

   public final void paint(Graphics g, int x, int y) {
      // Each offset is multiplied by Layout.scale so the layout keeps its proportions; at scale 2
      // the figure sits 40 pixels left and 100 down.
      this.player.paintAt(g, x - 20 * Layout.scale, y + 50 * Layout.scale);
      Catalog.drawItem(g, this.itemId, x + 20 * Layout.scale, y + 40 * Layout.scale, Graphics.VCENTER | Graphics.HCENTER);
      GameCanvas.font.drawString(g, this.player.label, x, y + 60 * Layout.scale, 2);
      GameCanvas.font.drawString(g, String.valueOf(this.turns), x, y + 60 * Layout.scale + Layout.lineHeight, 2);
   }
}
