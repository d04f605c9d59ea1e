/*
 * Builds and shows the auto-chat menu on each run: a content-entry item, an on/off toggle, a guide
 * that shows the auto-chat name and description, and the shared back item.
 */
package unnamed;

import java.util.Vector;

import main.GameCanvas;

// Builds and shows the menu
final class AutoChatMenuAction implements Action {
    public final void execute() {
        Vector menuItems = new Vector();
        menuItems.addElement(new MenuItem(TextResources.setContentText, new ChatInputScreen()));
        // The toggle is chosen from the static polling flag once, at the moment the menu is built.
        if (!AutoChatTask.polling) {
            menuItems.addElement(new MenuItem(TextResources.onLabel, new AutoChatTask(true)));
        } else {
            menuItems.addElement(new MenuItem(TextResources.offLabel, new AutoChatTask(false)));
        }
        menuItems.addElement(new MenuItem(TextResources.guideLabel, new ShowTextAction(TextResources.autoChatName, TextResources.autoChatDescription)));
        menuItems.addElement(GameCanvas.backItem);
        GameCanvas.showMenu(TextResources.autoChatMenuTitle, menuItems);
    }
}
