/*
 * Treats sick animals on a background thread. For each animal it shows progress, then sends
 * applyItem with settings[10] for the first sick flag and settings[9] for the second, when that
 * medicine is in stock. It builds bubble text saying what was treated or which medicine ran out. A
 * final message tells whether any treatment was sent.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class HealAllTask implements Action, Runnable {
    public final void execute() {
        new Thread(this).start();
    }

    @Override
    public final void run() {
        if (SplashCanvas.splashActive)
            return;
        Vector animals = FarmScreen.animals;
        boolean treated = false;

        for (int i = 0; i < animals.size(); i++) {
            // Status text is healingInProgress followed by e.g. "2/5)" for the second of five
            // animals.
            GameCanvas.showStatus(new StringBuffer()
                    .append(TextResources.healingInProgress)
                    .append(i + 1)
                    .append('/')
                    .append(animals.size())
                    .append(")").toString());

            FarmObject animal = (FarmObject) animals.elementAt(i);
            // An empty string means there is nothing to report; the bubble is set only if text was
            // added.
            String healAction = "";

            if (animal.sickFlags[0]) {
                if (Stock.count(GameConfig.settings[10]) > 0) {
                    FarmPacketSender.getInstance().applyItem(FarmScreen.worldId, animal.id, GameConfig.settings[10]);
                    treated = true;
                    // A pause via LinkAction.pause follows each request before the next one is
                    // sent.
                    LinkAction.pause(100);
                    healAction = TextResources.diarrheaDone;
                } else {
                    healAction = TextResources.diarrheaMedicineOut;
                }
            }

            if (animal.sickFlags[1]) {
                if (Stock.count(GameConfig.settings[9]) > 0) {
                    FarmPacketSender.getInstance().applyItem(FarmScreen.worldId, animal.id, GameConfig.settings[9]);
                    treated = true;
                    LinkAction.pause(100);
                    // A comma joins the two results when both flags apply, e.g. diarrheaDone,
                    // coughDone.
                    if (!healAction.equals("")) {
                        healAction = new StringBuffer()
                                .append(healAction)
                                .append(", ")
                                .toString();
                    }
                    healAction = new StringBuffer()
                            .append(healAction)
                            .append(TextResources.coughDone)
                            .toString();
                } else {
                    if (!healAction.equals("")) {
                        healAction = new StringBuffer()
                                .append(healAction)
                                .append(", ")
                                .toString();
                    }
                    healAction = new StringBuffer()
                            .append(healAction)
                            .append(TextResources.coughMedicineOut)
                            .toString();
                }
            }

            if (!healAction.equals("")) {
                animal.bubble = new Bubble(25, healAction, (byte) 0);
                animal.bubble.setPosition(animal.x, animal.y - 45);
            }
        }

        // treated is set only when at least one applyItem was sent, not when medicine ran out.
        if (treated) {
            GameCanvas.showMessage(TextResources.healingDone);
        } else {
            GameCanvas.showMessage(TextResources.nothingToDoHeal);
        }
    }
}
