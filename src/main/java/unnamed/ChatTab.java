package unnamed;

import java.util.Vector;

/**
 * A tab of the chat screen: the public room, a private talk with one player (id), or a request
 * with yes and no commands (id -2). It keeps its lines, its soft keys and a draft of the input.
 */
public final class ChatTab {
   public String title;
   public int id;
   public MenuItem leftCommand;
   public MenuItem rightCommand;
   /** Text typed and not yet sent. */
   public String draft;
   /** The tab has an input line. */
   public boolean input;
   /**
    * Unwrapped lines, oldest first; the screen wraps them to its width.
    */
   public Vector lines = new Vector();
   /** Lines arrived since the tab was last shown. */
   public boolean hasNew;
   /** The screen lays the tab out again before it next draws it. */
   public boolean needsReload;

   /**
    * Without a right command, the chat screen gives the tab back.
    */
   public ChatTab(String title, int id, MenuItem leftCommand, String draft, boolean input) {
      this.title = title;
      this.id = id;
      this.leftCommand = leftCommand;
      this.draft = draft;
      this.input = input;
   }

   /**
    * For a tab with its own right command, such as a request's no; it has no draft.
    */
   public ChatTab(String title, int id, MenuItem leftCommand, MenuItem rightCommand, boolean input) {
      this(title, id, leftCommand, (String) null, input);
      this.rightCommand = rightCommand;
   }

   /** Replaces the lines with one text, as a request shows it. */
   public final void setText(String text) {
      // Unlike append, this does not mark the tab as having new lines.
      this.lines.removeAllElements();
      this.lines.addElement(text);
      this.needsReload = true;
   }

   public final void append(String line) {
      this.lines.addElement(line);
      // The oldest lines go once a tab holds 50.
      if (this.lines.size() > 50) {
         this.lines.removeElementAt(0);
      }
      this.hasNew = true;
      this.needsReload = true;
   }

   public final void addMessage(String sender, String text) {
      // Lines read "sender: text".
      append(sender + ": " + text);
   }
}
