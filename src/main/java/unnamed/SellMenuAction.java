/*
 * Opens the sell menu from MenuBuilder.showSellMenu when chosen.
 */
package unnamed;

final class SellMenuAction implements Action {
  public final void execute() {
    MenuBuilder.showSellMenu();
  }
}
