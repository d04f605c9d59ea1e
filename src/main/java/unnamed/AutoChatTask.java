package unnamed;

import java.util.Vector;

import main.GameCanvas;

final class AutoChatTask implements Action, Runnable {
    public static String chatText;
    public static boolean polling = false;
    /**
     * These default lines are used until setChatText is given a non-null text.
     */
    private static Vector lines =
            TextUtil.split(TextResources.webVisitMessage, '\n');

    private int index;
    private boolean enabled;

    public AutoChatTask(boolean enabled) {
        this.index = 0;
        this.enabled = enabled;
    }

    public static void setChatText(String text) {
        chatText = text;
        // A null text keeps the previous lines.
        if (chatText != null) {
            lines = TextUtil.split(text, '\n');
        }
    }

    public final void execute() {
        // Disabling only clears the flag. The thread sees this after its current pause, so one
        // more line may still be sent.
        if (!this.enabled) {
            polling = false;
        } else {
            if (polling) {
                // Enabling while already polling does nothing, so a single send loop runs.
                return;
            }
            // set before the thread starts, so that a second execute finds it polling
            polling = true;
            new Thread(this).start();
            GameCanvas.showMessage(TextResources.autoChatStartedMessage);
        }
    }

    public final void run() {
        while (polling) {
            // One line goes out every 3 seconds, and the list wraps to the start.
            LinkAction.pause(3000);
            // the list may have been replaced by a shorter one since the index moved on
            MenuBuilder.sendChatLine((String) lines.elementAt(this.index % lines.size()));

            ++this.index;
            if (this.index >= lines.size()) {
                this.index = 0;
            }
        }

        GameCanvas.showMessage(TextResources.autoChatStoppedMessage);
    }
}
