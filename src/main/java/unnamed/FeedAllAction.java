/*
 * Feeds every animal on the farm in one pass. Animals that are not hungry, have no known feed, or
 * whose feed is out of stock only get a speech bubble. The rest get an applyItem request, with the
 * feed item taken from GameConfig.settings by template id. A summary message follows, with a
 * notice attached when some feeding failed for lack of food.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class FeedAllAction implements Action {
    public final void execute() {
        // Does nothing while the splash screen is active.
        if (SplashCanvas.splashActive)
            return;
        Vector animals = FarmScreen.animals;
        boolean fed = false;

        String failedReason = null;

        for (int i = 0; i < animals.size(); i++) {
            FarmObject animal = (FarmObject) animals.elementAt(i);

            if (!animal.hungry) {
                animal.bubble = new Bubble(25, TextResources.notHungry, (byte) 0);
                animal.bubble.setPosition(animal.x, animal.y - 45);
            } else {
                int feedItem = -1;
                // Template ids 50 to 56 map to feed item ids held in GameConfig.settings; for
                // example, templates 51, 52 and 55 all use settings[7]. Any other template keeps
                // -1 and is reported as not supported.
                switch (animal.templateId) {
                    case 50:
                        feedItem = GameConfig.settings[6];
                        break;
                    case 51:
                        feedItem = GameConfig.settings[7];
                        break;
                    case 52:
                        feedItem = GameConfig.settings[7];
                        break;
                    case 53:
                        feedItem = GameConfig.settings[8];
                        break;
                    case 54:
                        feedItem = GameConfig.settings[5];
                        break;
                    case 55:
                        feedItem = GameConfig.settings[7];
                        break;
                    case 56:
                        feedItem = GameConfig.settings[6];
                }

                if (feedItem != -1) {
                    if (Stock.count(feedItem) > 0) {
                        FarmPacketSender.getInstance().applyItem(FarmScreen.worldId, animal.id, feedItem);
                        // Each bubble is placed 45 pixels above the animal's position.
                        animal.bubble = new Bubble(25, TextResources.fullStomach, (byte) 0);
                        animal.bubble.setPosition(animal.x, animal.y - 45);
                        fed = true;
                    } else {
                        animal.bubble = new Bubble(25, TextResources.foodOut, (byte) 0);
                        animal.bubble.setPosition(animal.x, animal.y - 45);
                        // Only the last failure is kept, and the only failure recorded is foodOut.
                        failedReason = TextResources.foodOut;
                    }
                } else {
                    animal.bubble = new Bubble(25, TextResources.notSupported, (byte) 0);
                    animal.bubble.setPosition(animal.x, animal.y - 45);
                }
            }
        }

        // If no animal was fed, noFeedMessage is shown even when some ran out of food. If at least
        // one was fed, feedDone is shown with a notice when something failed, or feedDoneAlt when
        // nothing failed.
        if (!fed) {
            GameCanvas.showMessage(TextResources.noFeedMessage);
        } else {
            if (failedReason != null) {
                GameCanvas.showMessageWithNotice(
                        TextResources.feedDone,
                        new Notice(TextResources.noticeLabel + failedReason));
            } else {
                // Success with no failures
                GameCanvas.showMessage(TextResources.feedDoneAlt);
            }
        }

    }
}
