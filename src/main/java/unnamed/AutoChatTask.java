package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class AutoChatTask implements Command2, Runnable {
    public static String currentId;
    public static boolean polling = false;
    private static Vector idList =
            TextUtil.split(TextResources.webVisitMessage, '\n');

    private int index;
    private boolean enabled;

    public AutoChatTask(boolean enabled) {
        this.index = 0;
        this.enabled = enabled;
    }

    public static void setCurrentId(String newId) {
        currentId = newId;
        if (currentId != null) {
            idList = TextUtil.split(newId, '\n');
        }
    }

    public final void execute() {
        if (!this.enabled) {
            polling = false;
        } else {
            if (polling) {
                return;
            }
            // set before the thread starts, so that a second execute finds it running
            polling = true;
            new Thread(this).start();
            GameCanvas.showMessage(TextResources.autoChatStartedMessage);
        }
    }

    public final void run() {
        while (polling) {
            MenuAction.pause(3000);
            // the list may have been replaced by a shorter one since the index moved on
            MenuBuilder.showMessage((String) idList.elementAt(this.index % idList.size()));

            ++this.index;
            if (this.index >= idList.size()) {
                this.index = 0;
            }
        }

        GameCanvas.showMessage(TextResources.autoChatStoppedMessage);
    }
}
