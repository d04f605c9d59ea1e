package unnamed;

import java.util.Vector;

/** One entry of the item list (-42): names, icon, category, texts, parts and level. */
public final class ShopEntry {
   public String name;
   public String icon;
   public String category;
   public String subtitle;
   public String note;
   /** Points: index, x, y of each part. */
   public Vector parts;
   public byte level;
}
