/*
 * Builds a small menu that toggles automatic kissing: one entry holds an AutoKissAction set to the
 * opposite of the current AutoKissAction.enabled, and the other is the shared back item.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class AutoKissMenuAction implements Action {
    public final void execute() {
        Vector items = new Vector();
        // Only the opposite of the current state is offered, so picking the entry always flips it.
        if (!AutoKissAction.enabled) {
            items.addElement(new MenuItem(TextResources.onLabel, new AutoKissAction(true)));
        } else {
            items.addElement(new MenuItem(TextResources.offLabel, new AutoKissAction(false)));
        }

        items.addElement(GameCanvas.backItem);
        GameCanvas.showMenu(TextResources.autoKissLabel, items);
    }
}
