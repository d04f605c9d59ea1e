/*
 * Keeps a saved list of account name and password pairs in one record store entry, and lets the
 * user pick, add, edit or delete pairs through LCDUI screens. execute reads the record, splits it
 * into the parallel names and passwords arrays, and shows them in an implicit List. commandAction
 * handles the commands from both that list and the form made by buildForm. Each change rewrites
 * the whole record as space-separated pairs and then calls execute again, so the list is rebuilt
 * from what was stored. Choosing an entry clears the current session state, stores the chosen
 * credentials and sends a login request.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import main.GameCanvas;
import main.GameMidlet;

public final class CharacterSelectScreen implements Action, CommandListener {
    /**
     * Set by buildForm each time a form is made; the save handlers read whichever form was built
     * last.
     */
    private TextField nameField;
    private TextField passwordField;
    private Command selectCommand;
    private Command backCommand;
    private Command cancelCommand;
    private Command saveNewCommand;
    private Command saveEditCommand;
    private Command deleteCommand;
    private Command editCommand;
    private Command newCommand;
    /**
     * Parallel to passwords, so index i in both arrays is one stored pair; both stay empty until
     * execute finds a record.
     */
    private String[] names;
    private String[] passwords;
    private List list;
    /**
     * Record text as last read by execute; saveNewCommand appends the new pair to it so the
     * existing pairs are kept.
     */
    private String rawData;
    /**
     * Record store key, built from a byte array in the constructor; every read and write of the
     * pair list goes through it.
     */
    private String storeKey;

    public CharacterSelectScreen() {
        this.selectCommand = new Command(TextResources.dialogButtonLabels[0], Command.OK, 1);
        this.backCommand = new Command(TextResources.dialogButtonLabels[1], Command.BACK, 2);
        this.cancelCommand = new Command(TextResources.dialogButtonLabels[2], Command.SCREEN, 2);
        // saveNewCommand and saveEditCommand share a label but are distinct objects, so
        // commandAction can tell whether the form adds a pair or replaces one.
        this.saveNewCommand = new Command(TextResources.dialogButtonLabels[3], Command.SCREEN, 2);
        this.saveEditCommand = new Command(TextResources.dialogButtonLabels[3], Command.SCREEN, 2);
        this.deleteCommand = new Command(TextResources.dialogButtonLabels[4], Command.SCREEN, 2);
        this.editCommand = new Command(TextResources.dialogButtonLabels[5], Command.SCREEN, 2);
        this.newCommand = new Command(TextResources.dialogButtonLabels[6], Command.SCREEN, 2);
        this.names = new String[0];
        this.passwords = new String[0];
        this.rawData = "";
        this.storeKey = new String(new byte[]{108, 105, 115, 116, 73, 68});
    }

    @Override
    public final void execute() {
        // With no record the arrays keep their previous contents, which are empty on first use.
        if (MathUtil.readRecord(this.storeKey) != null) {
            this.rawData = new String(MathUtil.readRecord(this.storeKey));
            String[] tokens = splitString(this.rawData, " ");
            // Tokens alternate name and password, and each pair is written with a trailing space,
            // so the split yields one extra empty token. For example, "a x b y " gives 5 tokens, 5
            // / 2 = 2 pairs, and the loop stops at i = 2, dropping the odd last token.
            this.names = new String[tokens.length / 2];
            this.passwords = new String[tokens.length / 2];

            // A space within a name or password is stored as '\0', since the pairs are split on spaces.
            for (int i = 0; i < tokens.length - 1; i += 2) {
                this.names[i / 2] = tokens[i].replace('\0', ' ');
                this.passwords[i / 2] = tokens[i + 1].replace('\0', ' ');
            }
        }

        Display display = Display.getDisplay(GameMidlet.midlet);
        // A new List is made on every execute so it matches the arrays just read; the null image
        // array gives text-only entries.
        list = new List(
                TextResources.dialogButtonLabels[7],
                List.IMPLICIT,
                this.names,
                null
        );
        list.addCommand(this.selectCommand);
        list.addCommand(this.backCommand);
        list.addCommand(this.newCommand);
        list.addCommand(this.editCommand);
        list.addCommand(this.deleteCommand);
        list.setCommandListener(this);
        display.setCurrent(this.list);
    }

    @Override
    public final void commandAction(Command cmd, Displayable disp) {
        int selectedIndex;
        String
                name,
                password;

        // Read before the command is matched; while the form is on screen the list still holds the
        // index of the entry being edited, which saveEditCommand relies on.
        selectedIndex = list.getSelectedIndex();
        // An empty list has no one to choose, edit or delete.
        if (selectedIndex == -1 && (cmd == selectCommand || cmd == List.SELECT_COMMAND || cmd == editCommand || cmd == deleteCommand)) {
            return;
        }

        if (cmd == selectCommand
                || cmd == List.SELECT_COMMAND) {

            name = names[selectedIndex];
            password = passwords[selectedIndex];

            // Player, tutorial, chat, music, effects and canvas state are all reset before logging
            // in, so nothing from the previous account carries over.
            if (GameMidlet.player.items != null) {
                GameMidlet.player.items.removeAllElements();
            }

            SocketClient.getInstance().disconnect();
            // The name is lower-cased both when stored here and when sent in the login request,
            // while the saved pair keeps its original case.
            AccountStore.getInstance().userName.set(name.toLowerCase());
            AccountStore.getInstance().password.set(password);
            GameHubScreen.active = false;
            GameHubScreen.pendingAction = 0;
            // a player chosen from the list is out of the tutorial
            GameCanvas.tutorial = null;
            GameCanvas.tutorialActive = false;
            Owner.cachedOwner = null;
            BoardConfig.history.removeAllElements();
            GameMidlet.player = new Avatar();
            GameMidlet.playerStats = new ByteRecord();
            GameCanvas.notices.removeAllElements();
            MessageDispatcher.getInstance().delegate = null;
            PlayerHome.instance = null;
            ChatScreen.instance = null;
            MusicPlayer.instance.stopPlayer();
            // Runs whatever action the keyboard's right command holds, if any, before effects and
            // the canvas are reset.
            if (Keyboard.getInstance().rightCommand.action != null) {
                Keyboard.getInstance().rightCommand.action.execute();
            }
            Effects.clear();
            // Saved only after the new name and password have been set above.
            AccountStore.getInstance().save();
            GameCanvas.resetCanvas();
            RequestSender.getInstance().login(name.toLowerCase(), password, TextResources.dialogButtonLabels[11]);
            GameCanvas.showStatus(TextResources.dialogButtonLabels[12]);

            showScreen(GameCanvas.mainScreen);
        } else if (cmd == newCommand) {
            // Mode 0 gives an empty form whose save adds a new pair.
            showScreen(buildForm("", "", 0));
        } else if (cmd == editCommand) {
            // Mode 1 pre-fills the form with the selected pair, and its save replaces that pair.
            showScreen(buildForm(names[selectedIndex], passwords[selectedIndex], 1));
        } else if (cmd == deleteCommand) {
            // Deleting nulls the slot, and the loop below skips null slots while rebuilding the
            // record. Spaces become '\0' so they cannot split a pair, and execute then reads the
            // record back into shorter arrays.
            names[selectedIndex] = null;
            passwords[selectedIndex] = null;
            String recordData = "";

            for (int i = 0; i < names.length; i++) {
                if (names[i] != null) {
                    recordData = new StringBuffer()
                            .append(recordData)
                            .append(names[i].replace(' ', '\0'))
                            .append(" ")
                            .append(passwords[i].replace(' ', '\0'))
                            .append(" ")
                            .toString();
                }
            }
            MathUtil.writeRecord(this.storeKey, recordData.getBytes());
            this.execute();
        } else if (cmd == saveNewCommand) {
            name = this.nameField.getString();
            password = this.passwordField.getString();

            // Appends after rawData, which already ends in a space when it is non-empty. For
            // example, "a x " plus name b and password y gives "a x b y ".
            String recordData = new StringBuffer()
                    .append(this.rawData)
                    .append(name.replace(' ', '\0'))
                    .append(" ")
                    .append(password.replace(' ', '\0'))
                    .append(" ")
                    .toString();

            MathUtil.writeRecord(this.storeKey, recordData.getBytes());
            this.execute();
        } else if (cmd == saveEditCommand) {
            name = this.nameField.getString();
            password = this.passwordField.getString();
            // The edited pair overwrites the one at the list's current index, and the full record
            // is then rebuilt from both arrays.
            this.names[selectedIndex] = name;
            this.passwords[selectedIndex] = password;
            String recordData = "";

            for (int i = 0; i < names.length; i++) {
                recordData = new StringBuffer()
                        .append(recordData)
                        .append(names[i].replace(' ', '\0'))
                        .append(" ")
                        .append(passwords[i].replace(' ', '\0'))
                        .append(" ")
                        .toString();
            }
            MathUtil.writeRecord(this.storeKey, recordData.getBytes());
            this.execute();
        } else if (cmd == cancelCommand) {
            // Cancel returns to the list without rereading the record.
            showScreen(this.list);
        } else if (cmd == backCommand) {
            showScreen(GameCanvas.mainScreen);
        }
    }

    /**
     * Mode 0 attaches saveNewCommand and any other value attaches saveEditCommand. Both fields
     * accept at most 20 characters, and the password field masks its input.
     */
    private Displayable buildForm(String name, String password, int mode) {
        Form form = new Form(TextResources.dialogButtonLabels[8]);
        this.nameField = new TextField(TextResources.dialogButtonLabels[9], name, 20, TextField.ANY);
        form.append(this.nameField);
        this.passwordField = new TextField(TextResources.dialogButtonLabels[10], password, 20, TextField.PASSWORD);
        form.append(this.passwordField);

        if (mode == 0) {
            form.addCommand(this.saveNewCommand);
        } else {
            form.addCommand(this.saveEditCommand);
        }

        form.addCommand(this.cancelCommand);
        form.setCommandListener(this);
        return form;
    }

    private static void showScreen(Displayable screen) {
        Display.getDisplay(GameMidlet.midlet).setCurrent(screen);
    }

    /**
     * Splits on every occurrence of delimiter and keeps empty pieces: "a  b" on " " gives "a", "",
     * "b". An input ending in the delimiter yields a final empty string, and at least one token is
     * always returned.
     */
    private static String[] splitString(String input, String delimiter) {
        Vector list = new Vector();

        for (int index = input.indexOf(delimiter); index >= 0; index = input.indexOf(delimiter)) {
            list.addElement(input.substring(0, index));
            input = input.substring(index + delimiter.length());
        }

        list.addElement(input);

        String[] tokens = new String[list.size()];
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                tokens[i] = (String) list.elementAt(i);
            }
        }

        return tokens;
    }
}
