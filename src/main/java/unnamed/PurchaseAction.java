/*
 * Confirms an item option before it runs. The confirmation, whose accept action is an
 * ItemUseAction, is shown only when the offer's owner is the local player, and never for option 0
 * on placeable categories.
 */
package unnamed;

import main.GameCanvas;
import main.GameMidlet;

// Asks for confirmation before applying an option to the player's item
final class PurchaseAction implements Action {
    private final ItemData offer;
    private final int playerId;
    private final int option;
    private final int amount;

    PurchaseAction(ItemData itemData, int playerId, int outcomeIndex, int count) {
        this.offer = itemData;
        this.playerId = playerId;
        this.option = outcomeIndex;
        this.amount = count;
    }

    public final void execute() {
        BaseSprite sprite = Catalog.findSprite(this.offer.id);
        if (this.playerId != GameMidlet.player.playerId) {
            return;
        }
        if (Catalog.isPlaceable(sprite.category) && this.option == 0) {
            return;
        }
        // The option indexes Strings.confirmTexts, so every option passed in needs an entry there.
        GameCanvas.showConfirm(Strings.confirmTexts[this.option], new ItemUseAction(this.option, this.amount, this.offer));
    }
}
