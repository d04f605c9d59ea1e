/*
 * Performs a confirmed item option and then closes the menu. Options 2 and 3 send a transfer of
 * the stored amount with 1 or 0 as the first argument, and any other option sends an item action
 * that carries the option as a byte.
 */
package unnamed;

import main.GameCanvas;

// Sends the chosen item option and closes the menu
final class ItemUseAction implements Action {
    private final int option;
    private final ItemData offer;
    private final int amount;

    ItemUseAction(int option, int count, ItemData itemData) {
        this.option = option;
        this.offer = itemData;
        this.amount = count;
    }

    public final void execute() {
        if (this.option == 2) {
            RequestSender.getInstance().sendTransfer(1, this.amount, this.offer.id);
        } else if (this.option == 3) {
            RequestSender.getInstance().sendTransfer(0, this.amount, this.offer.id);
        } else {
            RequestSender.getInstance().sendItemAction(this.offer.id, (byte) this.option);
        }
        GameCanvas.closeMenu();
    }
}
