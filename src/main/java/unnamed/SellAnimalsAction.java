package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * Sells every grown-up, healthy animal of one template (-1: of any), on a thread of its own. A
 * young one or a sick one stays, with a bubble that says why.
 */
final class SellAnimalsAction implements Action, Runnable {
   private final int templateId;

   SellAnimalsAction(int templateId) {
      this.templateId = templateId;
   }

   public final void execute() {
      new Thread(this).start();
   }

   public final void run() {
      if (SplashCanvas.splashActive) {
         return;
      }
      GameCanvas.showStatus(TextResources.sellingInProgress);
      Vector animals = FarmScreen.animals;
      int sold = 0;
      // Going from the end keeps the indexes still ahead valid if entries leave the list during
      // the walk.
      for (int i = animals.size() - 1; i >= 0; i--) {
         FarmObject animal = (FarmObject) animals.elementAt(i);
         if (this.templateId != -1 && animal.templateId != this.templateId) {
            continue;
         }
         // A growthStage of 2 or more counts as grown.
         if (animal.growthStage < 2) {
            CareAction.say(animal, TextResources.tooYoung);
         } else if (animal.sickFlags[0] || animal.sickFlags[1]) {
            CareAction.say(animal, TextResources.bloodPumpDone);
         } else {
            CareAction.say(animal, TextResources.byeMessage);
            FarmPacketSender.getInstance().sellAnimal(FarmScreen.worldId, animal.id);
            sold++;
            // Each sale is followed by pause(100) before the next animal.
            LinkAction.pause(100);
         }
      }
      // A count of 0 gives the nothing-to-sell message instead.
      GameCanvas.showMessage(sold > 0 ? TextResources.soldPrefix + sold + TextResources.conSuffix : TextResources.nothingToSell);
   }
}
