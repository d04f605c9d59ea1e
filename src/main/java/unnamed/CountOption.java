package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * A cell of the gift list that gives an amount of a currency (kind 0 money, 1 the second one) to
 * the selected player; prices holds the amounts shown.
 */
final class CountOption extends MenuItem {
   private final int index;
   private final String[] prices;

   /**
    * kind picks the currency and the price shown; index is the cell's place in the grid, compared
    * with the selection.
    */
   CountOption(String label, int kind, int param, int index, String[] prices) {
      super(label, kind, param);
      this.index = index;
      this.prices = prices;
      this.action = new Action() {
         public void execute() {
            // Without a selected player nothing is sent, but the menu still closes.
            if (CityMapScreen.selectedPlayer != null) {
               // the item -1 is an amount of currency kind + 1
               RegionSender.getInstance().give(CityMapScreen.selectedPlayer.playerId, (short) -1, CountOption.this.kind + 1);
            }
            GameCanvas.closeMenu();
         }
      };
   }

   public final void paint(Graphics g, int x, int y) {
      // Centred in the cell: with cell 30 and font height 12 the text starts 9 pixels down.
      GameCanvas.smallFont.drawString(g, this.prices[this.kind], x + DialogManager.cellSize / 2, y + (DialogManager.cellSize - GameCanvas.smallFont.getHeight()) / 2, 2);
   }

   public final void onSelect() {
      // Only the selected cell writes the info lines.
      if (this.index == DialogManager.selectedIndex) {
         DialogManager.clearInfo();
         // The suffix is only for money (kind 0).
         DialogManager.addInfo(this.text + " " + this.prices[this.kind] + (this.kind == 0 ? Strings.currencySuffix : ""));
      }
   }
}
