package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class FertilizeTask implements Command2, Runnable {
    private static boolean running = false;
    private int mode;

    public FertilizeTask(int mode) {
        this.mode = mode;
    }

    public final void execute() {
        EntryFinder folderEntry;

        if (this.mode == -1) {
            Vector warehouse = FarmScreen.warehouse;
            Vector v2 = new Vector();

            for (int i = 0; i < warehouse.size(); ++i) {
                if ((folderEntry = (EntryFinder) warehouse.elementAt(i)).id >= 111 && folderEntry.id <= 115) {
                    SpriteEntry item = FarmScreen.findItemDef(folderEntry.id);
                    String title = new StringBuffer().append(item.label).append("(").append(folderEntry.amount).append(")").toString();
                    v2.addElement(new PaintItem(title, new FertilizeTask(folderEntry.id), item));
                }
            }

            if (v2.size() > 0) {
                ImageWidget.arrange(v2);
            } else {
                GameCanvas.showMessage(TextResources.noFertilizer);
            }

        } else if (!running) {
            // set before the thread starts, so that a second execute finds it running
            running = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        if (SplashCanvas.splashActive) {
            running = false;
            return;
        }

        GameCanvas.showStatus(TextResources.fertilizingInProgress);
        boolean anyFertilized = false;
        int wid = FarmScreen.worldId;

        for (int plotIndex2 = 0; plotIndex2 < FarmScreen.plots.size(); ++plotIndex2) {
            FarmPlot plot = (FarmPlot) FarmScreen.plots.elementAt(plotIndex2);
            if (this.mode <= GameConfig.settings[1]) {
                if (plot.done || plot.soil < 95) {
                    if (Stock.count(this.mode) <= 0) {
                        GameCanvas.showMessage(TextResources.fertilizerOut);
                        running = false;
                        return;
                    }
                    FarmPacketSender.getInstance().applyItem(wid, plotIndex2, this.mode);
                    anyFertilized = true;
                    MenuAction.pause(20);
                }
            } else {
                FarmPacketSender.getInstance().applyItem(wid, plotIndex2, this.mode);
                anyFertilized = true;
                MenuAction.pause(20);
            }
        }

        if (anyFertilized) {
            GameCanvas.showMessage(TextResources.fertilized);
        } else {
            GameCanvas.showMessage(TextResources.noFertilizerAllHealthy);
        }

        running = false;
    }
}
