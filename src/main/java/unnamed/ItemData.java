/*
 * Plain holder for an item's id, count and title.
 */
package unnamed;

public final class ItemData {
   public short id;
   public byte count;
   public String title;

   public ItemData() {
   }

   public ItemData(short id) {
      this.id = id;
   }
}
