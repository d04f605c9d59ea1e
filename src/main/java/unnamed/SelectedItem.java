package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * An item placed on a map (type 5): its slot id, item, count and the spot it was placed on. The
 * player uses it by facing it and pressing the action key.
 */
public final class SelectedItem extends Positioned {
   public int slotId;
   public short itemId;
   public int count;
   public int savedX;
   public int savedY;

   public SelectedItem() {
      this.type = 5;
      // One tile square.
      this.width = this.height = BoardConfig.tileSize;
   }

   /** A new placed item of kind (its mode), item and count. */
   public SelectedItem(byte kind, short itemId, int count) {
      this();
      this.mode = kind;
      this.itemId = itemId;
      this.count = count;
   }

   /** Places the item as slot slotId at x, y. */
   public final void place(int slotId, short x, short y) {
      this.slotId = slotId;
      // x, y and the saved copy start out equal.
      this.x = this.savedX = x;
      this.y = this.savedY = y;
   }

   /** A count of 0 or less takes the item off the map. */
   public final void setCount(int count) {
      this.count = count;
      // Removal is by identity; an item not in sprites leaves the list unchanged.
      if (count <= 0) {
         BoardConfig.sprites.removeElement(this);
         // Focus is dropped as well, so nothing stays focused on an item no longer on the map.
         if (BoardConfig.focusTarget == this) {
            BoardConfig.setFocus(-1);
         }
      }
   }

   /** The item's icon standing on its spot, with its count beside it when more than one. */
   public final void draw(Graphics g) {
      // Map units times scale give pixels. The bottom-centre anchor puts the icon's foot on the
      // spot.
      Catalog.drawItem(g, this.itemId, this.x * Layout.scale, this.y * Layout.scale, Graphics.BOTTOM | Graphics.HCENTER);
      if (this.count > 1) {
         // The count sits half a tile right of the spot and one small-font line above its foot.
         GameCanvas.smallFont.drawString(g, String.valueOf(this.count), (this.x + this.width / 2) * Layout.scale, this.y * Layout.scale - GameCanvas.smallFont.getHeight(), 0);
      }
   }
}
