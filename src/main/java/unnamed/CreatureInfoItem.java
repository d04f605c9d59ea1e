/*
 * Menu cell that draws a catalogue entry's frame centred in the cell and, when it is the selected
 * cell, rewrites the dialog's info lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

// Item that shows a catalogue entry's information
final class CreatureInfoItem extends MenuItem {
    private final EntryFinder entry;
    private final int index;

    CreatureInfoItem(String label, Action action, EntryFinder entry, int index) {
        super(label, action);
        this.entry = entry;
        this.index = index;
    }

    public final void paint(Graphics g, int x, int y) {
        // entry.value is used as an index into Catalog.frames.
        Catalog.frames[this.entry.value].draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void onSelect() {
        // Only the cell whose index equals DialogManager.selectedIndex clears and refills the info
        // with the entry text, its formatted amount and the player's money; other cells leave it
        // untouched.
        if (this.index == DialogManager.selectedIndex) {
            DialogManager.clearInfo();
            DialogManager.addInfo(this.entry.text);
            DialogManager.addInfo(Strings.amountLabel + GameCanvas.formatValue(this.entry.values[0]) + Strings.amountSuffix);
            DialogManager.addInfo(Strings.moneyLabel + GameMidlet.player.getValue());
        }
    }
}
