/*
 * Shows each farm animal's remaining lifetime as a bubble, working on a new thread. The lifetime
 * in days comes from the template id (30 unless listed), and the animal's age is treated as
 * seconds and subtracted as whole hours. Animals are walked from last to first.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class ShowLifetimesTask implements Action, Runnable {
    private static boolean noAnimalSeen = true;

    public final void execute() {
        (new Thread(this)).start();
    }

    public final void run() {
        if (SplashCanvas.splashActive)
            return;

        Vector animals;
        FarmObject animal;
        int harvestHours;
        int remainingHours;
        int days;

        for (int i = (animals = FarmScreen.animals).size() - 1; i >= 0; --i) {
            // harvestHours starts as a day count here; it only holds hours again after the split
            // below.
            harvestHours = 30;
            animal = (FarmObject) animals.elementAt(i);
            switch (animal.templateId) {
                case 50:
                    harvestHours = 7;
                    break;
                case 52:
                    harvestHours = 20;
                    break;
                case 53:
                    harvestHours = 15;
                    break;
                case 55:
                    harvestHours = 10;
                    break;
                case 56:
                    harvestHours = 7;
            }

            // Example for template 50: 7 * 24 = 168 hours; an age of 100800 is 28 hours, leaving
            // 140, shown as 5 days and 20 hours.
            remainingHours = harvestHours * 24 - animal.age / 3600;
            // 24 hours or less, including negative values, is shown as hours only.
            if (remainingHours <= 24) {
                animal.bubble = new Bubble(100, new StringBuffer()
                        .append(remainingHours)
                        .append(TextResources.emptyFarmLabels[1])
                        .toString(), (byte) 0);
            } else {
                days = remainingHours / 24;
                // harvestHours is reused for the hours left over after whole days, e.g. 140 % 24 =
                // 20.
                harvestHours = remainingHours % 24;
                animal.bubble = new Bubble(100,
                        new StringBuffer()
                                .append(days)
                                .append(TextResources.emptyFarmLabels[2])
                                .append(harvestHours)
                                .append(TextResources.emptyFarmLabels[1])
                                .toString(), (byte) 0);
            }

            animal.bubble.setPosition(animal.x, animal.y - 45);
            // The flag is static and only ever cleared, so the empty-farm message appears only
            // until some run has found an animal.
            if (animals.size() > 0) {
                noAnimalSeen = false;
            }
        }

        if (noAnimalSeen) {
            GameCanvas.showMessage(TextResources.emptyFarmLabels[0]);
        }
    }
}
