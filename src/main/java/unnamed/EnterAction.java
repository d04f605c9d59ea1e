package unnamed;

import main.GameCanvas;

/**
 * The choose button of the world map: enters the city under the cursor (cities are numbered from
 * 819), or runs the map's filler where there is none.
 */
final class EnterAction implements Action {
   public final void execute() {
      MapScreen map = MapScreen.getInstance();
      if (map.entry instanceof CityEntry) {
         GameCanvas.closeMenu();
         // The region index is the city id minus 819, so city 819 enters region 0.
         RegionSender.getInstance().enterRegion(9, ((CityEntry) map.entry).id - 819);
      } else if (map.filler != null) {
         map.filler.execute();
      }
   }
}
