/*
 * Walks the farm's plots and, in care of all, its animals, sending one use or harvest request per
 * job through FarmPacketSender with a pause after each, then picks the closing message from how
 * many requests went out. The static helpers water, usePlotItem and feedOf are package-visible;
 * say only attaches a bubble and is not called from run.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * Quick care (waters the plots and kills their pests and weeds) or care of all (also harvests the
 * ripe plots and feeds, cures and strengthens the animals), on a thread of its own.
 */
final class CareAction implements Action, Runnable {
   private final boolean all;

   CareAction(boolean all) {
      this.all = all;
   }

   public final void execute() {
      // Runs on a new thread, so the paced requests and their pauses do not hold up the caller.
      new Thread(this).start();
   }

   public final void run() {
      if (SplashCanvas.splashActive) {
         return;
      }
      GameCanvas.showStatus(TextResources.caringInProgress);
      // done counts every request sent; watering comes first in both modes.
      int done = water();
      for (int i = 0; i < FarmScreen.plots.size(); i++) {
         FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(i);
         // Bugs use a warehouse item of variant 7 and weeds one of variant 3; each plot gets at
         // most one of each.
         if (plot.hasBugs && usePlotItem(i, 7)) {
            done++;
         }
         if (plot.hasWeeds && usePlotItem(i, 3)) {
            done++;
         }
         // Only in care of all is a plot at stage 5 harvested, counted without waiting for any
         // reply.
         if (this.all && plot.stage == 5) {
            FarmPacketSender.getInstance().harvest(FarmScreen.worldId, i);
            done++;
            LinkAction.pause(20);
         }
      }
      if (this.all) {
         Vector animals = FarmScreen.animals;
         for (int i = 0; i < animals.size(); i++) {
            FarmObject animal = (FarmObject) animals.elementAt(i);
            if (animal.hungry) {
               done += useAnimalItem(animal, feedOf(animal.templateId));
            }
            if (animal.sickFlags[0]) {
               done += useAnimalItem(animal, GameConfig.settings[10]);
            }
            if (animal.sickFlags[1]) {
               done += useAnimalItem(animal, GameConfig.settings[9]);
            }
            // A tonic is looked up only for an animal below 50 health; a null from itemFor skips
            // it.
            SpriteEntry tonic = animal.health < 50 ? Stock.itemFor(animal, 4) : null;
            if (tonic != null) {
               done += useAnimalItem(animal, tonic.id);
            }
         }
      }
      GameCanvas.showMessage(done > 0 ? TextResources.caringDone : TextResources.nothingToDo);
   }

   /** Waters every plot that needs it; the number watered. */
   static int water() {
      int watered = 0;
      for (int i = 0; i < FarmScreen.plots.size(); i++) {
         if (((FarmPlot) FarmScreen.plots.elementAt(i)).needsWater) {
            FarmPacketSender.getInstance().useItem(FarmScreen.worldId, i, 100);
            watered++;
            LinkAction.pause(20);
         }
      }
      return watered;
   }

   /** Uses the first warehouse plot medicine of variant on the plot; false when there is none. */
   static boolean usePlotItem(int plot, int variant) {
      for (int i = 0; i < FarmScreen.warehouse.size(); i++) {
         EntryFinder slot = (EntryFinder) FarmScreen.warehouse.elementAt(i);
         SpriteEntry item = FarmScreen.findItemDef(slot.id);
         // Needs a type 0 item with stock left, so an empty slot of the right variant is passed
         // over and the next one is tried.
         if (item != null && item.type == 0 && item.variant == variant && slot.amount > 0) {
            FarmPacketSender.getInstance().useItem(FarmScreen.worldId, plot, item.id);
            LinkAction.pause(20);
            return true;
         }
      }
      return false;
   }

   /** The feed item of an animal template (GameConfig), or -1. */
   static int feedOf(int templateId) {
      // Maps a template id to a settings slot, e.g. template 52 gives GameConfig.settings[7]; any
      // other id gives -1.
      switch (templateId) {
         case 50:
         case 56:
            return GameConfig.settings[6];
         case 51:
         case 52:
         case 55:
            return GameConfig.settings[7];
         case 53:
            return GameConfig.settings[8];
         case 54:
            return GameConfig.settings[5];
         default:
            return -1;
      }
   }

   private static int useAnimalItem(FarmObject animal, int itemId) {
      // Returns 0 without sending when there is no item or none in stock, so done grows only by
      // requests sent.
      if (itemId == -1 || Stock.count(itemId) <= 0) {
         return 0;
      }
      FarmPacketSender.getInstance().useItem(FarmScreen.worldId, animal.id, itemId);
      LinkAction.pause(100);
      return 1;
   }

   /** A bubble over the animal. */
   static void say(FarmObject animal, String text) {
      // Lasts 25 painted frames, its tail 45 pixels above the animal's position.
      animal.bubble = new Bubble(25, text, (byte) 0);
      animal.bubble.setPosition(animal.x, animal.y - 45);
   }
}
