package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A plot of the farm: its crop and growth, its state (water, pests, weeds, soil) and the cell it
 * was laid out on.
 */
public final class FarmPlot extends MapSprite {
   /** Seed sown, -1 when empty. */
   public int cropId = -1;
   /** 0-4 growing, 5 ripe, 6 dead. */
   public int stage;
   /** Tile code of its state (FarmScreen's state code tables). */
   public byte tileCode;
   /** 1 or 2; a level-2 plot uses the second code table. */
   public int plotLevel = 1;
   public boolean needsWater;
   public boolean hasBugs;
   public boolean hasWeeds;
   /** Minutes grown, as the server counts them. */
   public int growMinutes;
   /** Seconds grown since the plot was shown. */
   public long growSeconds;
   /** Soil quality, 100 fresh. */
   public int soil;
   /** 100 is withered. */
   public int wither;
   /** Waiting in the queue of a sowing or care walk. */
   public boolean queued;
   /** Set where the fertilizing task must treat the plot; no server value is known for it. */
   public boolean done;
   public int tileX;
   public int tileY;

   /** The crop of its stage, and the pest and weed marks beside it. */
   public final void draw(Graphics g) {
      int px = this.x * Layout.scale;
      int py = this.y * Layout.scale;
      // An empty plot draws no crop, but its pest and weed marks are still drawn.
      if (this.cropId != -1) {
         SeedInfo seed = Catalog.seedById(this.cropId);
         // A stage past the seed's frames, or an unknown seed, draws no crop.
         if (seed != null && this.stage < seed.frameIndices.length) {
            seed.draw(g, this.stage, px, py, Graphics.BOTTOM | Graphics.HCENTER);
         }
      }
      if (this.hasBugs && FarmScreen.sprites[0] != null) {
         // The pest mark sits 6 units left of the plot's foot, the weed mark 6 units right.
         g.drawImage(FarmScreen.sprites[0], px - 6 * Layout.scale, py, Graphics.BOTTOM | Graphics.HCENTER);
      }
      if (this.hasWeeds && FarmScreen.sprites[1] != null) {
         g.drawImage(FarmScreen.sprites[1], px + 6 * Layout.scale, py, Graphics.BOTTOM | Graphics.HCENTER);
      }
   }
}
