package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class HealAllTask implements Command2, Runnable {
    public final void execute() {
        new Thread(this).start();
    }

    @Override
    public final void run() {
        if (SplashCanvas.splashActive)
            return;
        Vector animals = FarmScreen.crops;
        boolean treated = false;

        for (int i = 0; i < animals.size(); i++) {
            GameCanvas.showStatus(new StringBuffer()
                    .append(TextResources.healingInProgress)
                    .append(i + 1)
                    .append('/')
                    .append(animals.size())
                    .append(")").toString());

            FarmObject animal = (FarmObject) animals.elementAt(i);
            String healAction = "";

            if (animal.sickFlags[0]) {
                if (Stock.count(GameConfig.settings[10]) > 0) {
                    EventManager.getInstance().applyItem(FarmScreen.worldId, animal.id, GameConfig.settings[10]);
                    treated = true;
                    MenuAction.pause(100);
                    healAction = TextResources.diarrheaDone;
                } else {
                    healAction = TextResources.diarrheaMedicineOut;
                }
            }

            if (animal.sickFlags[1]) {
                if (Stock.count(GameConfig.settings[9]) > 0) {
                    EventManager.getInstance().applyItem(FarmScreen.worldId, animal.id, GameConfig.settings[9]);
                    treated = true;
                    MenuAction.pause(100);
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

        if (treated) {
            GameCanvas.showMessage(TextResources.healingDone);
        } else {
            GameCanvas.showMessage(TextResources.nothingToDoHeal);
        }
    }
}
