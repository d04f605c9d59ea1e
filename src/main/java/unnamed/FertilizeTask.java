/*
 * Applies a fertilizer item to the farm plots in the background. Built with -1, it lists warehouse
 * entries with ids 111 to 115 as a menu, each entry holding a task for that id. Built with an id,
 * it starts a thread that sends one applyItem per plot, with a short pause between sends. The
 * static running flag stops a second thread from starting while one is active, and run clears it
 * on each of its returns.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class FertilizeTask implements Action, Runnable {
    private static boolean running = false;
    private int itemId;

    public FertilizeTask(int itemId) {
        this.itemId = itemId;
    }

    public final void execute() {
        EntryFinder folderEntry;

        if (this.itemId == -1) {
            Vector warehouse = FarmScreen.warehouse;
            Vector menu = new Vector();

            for (int i = 0; i < warehouse.size(); ++i) {
                if ((folderEntry = (EntryFinder) warehouse.elementAt(i)).id >= 111 && folderEntry.id <= 115) {
                    SpriteEntry item = FarmScreen.findItemDef(folderEntry.id);
                    // Menu title is the item label followed by the stored amount, e.g. a label
                    // with 3 in stock reads "label(3)".
                    String title = new StringBuffer().append(item.label).append("(").append(folderEntry.amount).append(")").toString();
                    menu.addElement(new PaintItem(title, new FertilizeTask(folderEntry.id), item));
                }
            }

            if (menu.size() > 0) {
                // With no matching fertilizer the user gets a message instead of an empty menu.
                ImageWidget.arrange(menu);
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
            // Ids up to settings[1] go only to plots that are done or have soil below 95, and each
            // needs stock. Higher ids go to every plot without a stock check.
            if (this.itemId <= GameConfig.settings[1]) {
                if (plot.done || plot.soil < 95) {
                    // Running out partway stops with fertilizerOut; the plots before this one have
                    // already been sent.
                    if (Stock.count(this.itemId) <= 0) {
                        GameCanvas.showMessage(TextResources.fertilizerOut);
                        running = false;
                        return;
                    }
                    // The plot's position in FarmScreen.plots is sent as its target id.
                    FarmPacketSender.getInstance().applyItem(wid, plotIndex2, this.itemId);
                    anyFertilized = true;
                    LinkAction.pause(20);
                }
            } else {
                FarmPacketSender.getInstance().applyItem(wid, plotIndex2, this.itemId);
                anyFertilized = true;
                LinkAction.pause(20);
            }
        }

        // The final message only tells whether at least one request was sent.
        if (anyFertilized) {
            GameCanvas.showMessage(TextResources.fertilized);
        } else {
            GameCanvas.showMessage(TextResources.noFertilizerAllHealthy);
        }

        running = false;
    }
}
