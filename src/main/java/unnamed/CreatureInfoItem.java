package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

// Item that shows creature information
final class CreatureInfoItem extends MenuItem {
    private final EntryFinder monster;
    private final int slot;

    CreatureInfoItem(String label, Action action, EntryFinder monsterStack, int outcomeIndex) {
        super(label, action);
        this.monster = monsterStack;
        this.slot = outcomeIndex;
    }

    public final void paint(Graphics g, int x, int y) {
        // monster.value is used as an index into Catalog.frames.
        Catalog.frames[this.monster.value].draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, 3);
    }

    public final void onSelect() {
        // Unlike item options, this refreshes the info even when the pane is hidden.
        if (this.slot == DialogManager.selectedIndex) {
            DialogManager.clearInfo();
            DialogManager.addInfo(this.monster.text);
            // values[0] is the amount shown.
            DialogManager.addInfo(Strings.amountLabel + GameCanvas.formatValue(this.monster.values[0]) + Strings.amountSuffix);
            DialogManager.addInfo(Strings.moneyLabel + GameMidlet.player.getValue());
        }
    }
}
