package unnamed;

/** Hoes the plot, from the menu of an upgradable plot. */
final class ClearPlotItem extends MenuItem {
   ClearPlotItem(String text, Action action) {
      super(text, action);
   }
}
