/*
 * Text box for editing the auto-chat lines. execute shows it; on send, its text replaces
 * AutoChatTask's chat text, which is split into lines on '\n'. Either command then returns to the
 * main canvas.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import main.GameCanvas;
import main.GameMidlet;

final class ChatInputScreen implements Action, CommandListener {
    /**
     * The initial text is AutoChatTask.chatText as it is when this screen is constructed, not when
     * it is shown; the box holds up to 1024 characters.
     */
    private TextBox inputBox = new TextBox(TextResources.autoChatTitle, AutoChatTask.chatText, 1024, TextField.ANY);
    private Command sendCommand = new Command(TextResources.okLabel, Command.OK, 1);
    private Command backCommand = new Command(TextResources.cancelLabel, Command.BACK, 1);

    public ChatInputScreen() {
        this.inputBox.addCommand(this.sendCommand);
        this.inputBox.addCommand(this.backCommand);
        this.inputBox.setTicker(new Ticker(TextResources.autoChatGuide));
        this.inputBox.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == this.sendCommand) {
            AutoChatTask.setChatText(this.inputBox.getString());
        }

        // Runs for both commands, so cancel simply discards the edit.
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.mainScreen);
    }

    public final void execute() {
        Display.getDisplay(GameMidlet.midlet).setCurrent(this.inputBox);
    }
}
