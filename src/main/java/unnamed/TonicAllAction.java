/*
 * Walks the farm's animals on a thread of its own, showing progress for each one. Every animal
 * with health under 50 gets a use-item request for its variant-4 item when stock holds one. The
 * closing message tells whether any tonic was given.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

/** Gives every weak animal (health below 50) a tonic (variant 4), on a thread of its own. */
final class TonicAllAction implements Action, Runnable {
   public final void execute() {
      new Thread(this).start();
   }

   public final void run() {
      // While the splash is still active nothing is sent and no message shows.
      if (SplashCanvas.splashActive) {
         return;
      }
      Vector animals = FarmScreen.animals;
      boolean given = false;
      for (int i = 0; i < animals.size(); i++) {
         GameCanvas.showStatus(TextResources.injectingMedicineInProgress + (i + 1) + "/" + animals.size() + ")");
         FarmObject animal = (FarmObject) animals.elementAt(i);
         if (animal.health >= 50) {
            continue;
         }
         SpriteEntry tonic = Stock.itemFor(animal, 4);
         // An item that is found but has a count of zero is treated the same as no item: the
         // animal is told the tonic is out.
         if (tonic != null && Stock.count(tonic.id) > 0) {
            FarmPacketSender.getInstance().useItem(FarmScreen.worldId, animal.id, tonic.id);
            given = true;
            LinkAction.pause(100);
            CareAction.say(animal, TextResources.medicineInjected);
         } else {
            CareAction.say(animal, TextResources.tonicOut);
         }
      }
      GameCanvas.showMessage(given ? TextResources.tonicDone : TextResources.nothingToDoTonic);
   }
}
