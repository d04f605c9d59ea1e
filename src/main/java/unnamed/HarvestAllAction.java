/*
 * Harvests every ripe farm plot on a background thread. execute only starts the thread. run scans
 * FarmScreen.plots, sends one harvest request per ripe plot, then either offers a sowing menu or
 * shows a status saying nothing was ripe.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class HarvestAllAction implements Action, Runnable {
  public final void execute() {
    new Thread(this).start();
  }

  public final void run() {
    // Nothing happens until the splash screen has painted at least once.
    if(SplashCanvas.splashActive) {
      return;
    }
    GameCanvas.showStatus(TextResources.harvestingInProgress);
    boolean harvested = false;
    int worldId = FarmScreen.worldId;
    Vector plots = FarmScreen.plots;
    for(int i = 0; i < plots.size(); ++i) {
      FarmPlot plot;
      // Ripe plots (stage 5) are harvested with the world id and the plot index.
      if((plot = (FarmPlot)plots.elementAt(i)).stage == 5) {
        harvested = true;
        FarmPacketSender.getInstance().harvest(worldId, i);
      }
    }
    if(harvested) {
      // Reached only if at least one plot was harvested; LinkAction.pause(200) runs before the
      // follow-up menu appears.
      LinkAction.pause(200);
      Vector menuItems = new Vector();
      menuItems.addElement(new MenuItem(TextResources.sowPromptItems[0], new InventoryMenuAction()));
      menuItems.addElement(GameCanvas.backItem);
      GameCanvas.showMenu(TextResources.sowPromptItems[1], menuItems);
    } else {
      GameCanvas.showStatus(TextResources.nothingAtAll);
    }
    return;
  }
}
