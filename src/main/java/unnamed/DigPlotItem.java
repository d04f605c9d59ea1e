package unnamed;

/** Digs the plot up, from the plot menu. */
final class DigPlotItem extends MenuItem {
   DigPlotItem(String text, Action action) {
      super(text, action);
   }
}
