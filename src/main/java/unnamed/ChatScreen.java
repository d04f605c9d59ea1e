package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;
import main.GameMidlet;

/**
 * The chat screen: a row of tabs (the public room, private talks, requests) over the lines of the
 * tab shown. Left and right switch tabs, the left soft key writes (or answers a request), the
 * right one goes back to the screen it was opened from.
 */
public final class ChatScreen extends BaseScreen {
   /**
    * The single chat screen, made by getInstance the first time it is asked for.
    */
   public static ChatScreen instance;
   /** The line being written, kept for the next private tab. */
   public static InputBox inputBox = new InputBox();
   /** The public room, which every public chat line also goes to. */
   public ChatTab defaultTab = new ChatTab(Strings.chatLabel, 0, new MenuItem(Strings.chatLabel, 3), (String) null, true);
   /**
    * The room tab is always first and is never removed (close removes only a tab with id -2), so
    * the list is never empty and the modulo in handleInput never divides by zero.
    */
   private Vector tabs = new Vector();
   /**
    * An index into tabs; onEnter clamps it and close resets it when the list shrinks.
    */
   private int selected;
   private BaseScreen parent;
   private MenuItem backCommand = new MenuItem(Strings.back, 4);
   /** Wrapped lines of the tab shown, and how far they are scrolled up. */
   private String[] shown = new String[0];
   /**
    * Counts wrapped lines back from the newest; handleInput lets it grow without limit and paint
    * clamps it to what there is to show.
    */
   private int scroll;

   public static ChatScreen getInstance() {
      if (instance == null) {
         instance = new ChatScreen();
      }
      return instance;
   }

   private ChatScreen() {
      this.tabs.addElement(this.defaultTab);
   }

   /** Shows the chat over screen, which the back command returns to. */
   public final void setParent(BaseScreen screen) {
      // Opening the chat over itself keeps the old parent, so back never returns to the chat.
      if (screen != this) {
         this.parent = screen;
      }
      this.onEnter();
   }

   /** Opens the line to write at a card table; the text goes to the table, which sends it (9). */
   public final void open(Listener table) {
      // The table, not this screen, gets the '#' key's text.
      Keyboard.getInstance().register('#', table);
   }

   public final ChatTab findTabById(int id) {
      for (int i = 0; i < this.tabs.size(); i++) {
         ChatTab tab = (ChatTab) this.tabs.elementAt(i);
         if (tab.id == id) {
            return tab;
         }
      }
      return null;
   }

   public final void addTab(ChatTab tab) {
      this.tabs.addElement(tab);
      // Only the tab shown is marked; the added tab is not selected here.
      this.refreshShownTab();
   }

   /** Opens the private tab of player id, made when there is none. */
   public final void openTab(int id, String name) {
      ChatTab tab = this.findTabById(id);
      if (tab == null) {
         // A new private tab starts with the text left in inputBox as its draft.
         tab = new ChatTab(name, id, new MenuItem(Strings.chatLabel, 3), inputBox.getText(), true);
         this.tabs.addElement(tab);
      }
      this.select(tab);
   }

   /** Adds tab when it is new and shows it. */
   public final void openTabFrom(ChatTab tab) {
      // ChatTab does not override equals, so this checks for the same object, not a tab with the
      // same id.
      if (!this.tabs.contains(tab)) {
         this.tabs.addElement(tab);
      }
      this.select(tab);
   }

   /**
    * tab must already be in tabs, or indexOf gives -1. The cached lines belong to the previous
    * tab, so the tab is laid out again and scrolled to its newest lines.
    */
   private void select(ChatTab tab) {
      this.selected = this.tabs.indexOf(tab);
      tab.hasNew = false;
      tab.needsReload = true;
      this.scroll = 0;
      this.leftCommand = tab.leftCommand;
      // A tab without its own right command gets back.
      this.rightCommand = tab.rightCommand != null ? tab.rightCommand : this.backCommand;
   }

   /** Lays the tab shown out again, so its new lines show. */
   public final void refreshShownTab() {
      // Guards against an index past the end when the list has shrunk.
      if (this.selected < this.tabs.size()) {
         ((ChatTab) this.tabs.elementAt(this.selected)).needsReload = true;
      }
   }

   /** Leaves the chat for the screen it was opened from; a request tab closes with it. */
   public final void close() {
      // A request tab is dropped on leaving, and the room (index 0) is shown next time.
      ChatTab tab = (ChatTab) this.tabs.elementAt(this.selected);
      if (tab.id == -2) {
         this.tabs.removeElement(tab);
         this.selected = 0;
      }
      BaseScreen.waitingRequests = 0;
      // With no parent, back goes to the city map.
      if (this.parent != null) {
         this.parent.onEnter();
      } else {
         CityMapScreen.getInstance().onEnter();
      }
   }

   public final void onEnter() {
      BaseScreen.unreadMessages = 0;
      // Clamps to the last tab if tabs were removed; size is at least 1.
      this.select((ChatTab) this.tabs.elementAt(Math.min(this.selected, this.tabs.size() - 1)));
      super.onEnter();
   }

   public final void handleCommand(int kind, int param) {
      if (kind == 3) {
         // Final so the dialog's action sends to the tab shown when it opened, even if the
         // selection moves meanwhile.
         final ChatTab tab = (ChatTab) this.tabs.elementAt(this.selected);
         GameCanvas.inputDialog.show(tab.title, new Action() {
            public void execute() {
               send(tab, GameCanvas.inputDialog.input.getText());
            }
         }, 0);
         // The draft is typed into the fresh box key by key, so it starts with the unsent text.
         if (tab.draft != null) {
            for (int i = 0; i < tab.draft.length(); i++) {
               GameCanvas.inputDialog.input.keyPressed(tab.draft.charAt(i));
            }
         }
         // inputBox now is the dialog's box; openTab takes its text as the next new tab's draft.
         inputBox = GameCanvas.inputDialog.input;
      } else if (kind == 4) {
         this.close();
      }
   }

   /** Sends text in tab: to the room (its echo comes back as a bubble) or to the tab's player. */
   private void send(ChatTab tab, String text) {
      // The draft goes even when nothing is sent.
      tab.draft = null;
      // Text of only spaces is not sent.
      if (text.trim().length() == 0) {
         return;
      }
      if (tab == this.defaultTab) {
         RegionSender.getInstance().sendChat(text);
      } else {
         RequestSender.getInstance().sendTo(tab.id, text);
         // Only private lines are added locally, with the player's own label.
         tab.addMessage(GameMidlet.player.label, text);
      }
   }

   public final void handleInput() {
      int size = this.tabs.size();
      if (GameCanvas.isKeyDown(4)) {
         // Adding size - 1 steps left with wrap-around: with 3 tabs, tab 0 goes to 2.
         this.select((ChatTab) this.tabs.elementAt((this.selected + size - 1) % size));
      } else if (GameCanvas.isKeyDown(6)) {
         this.select((ChatTab) this.tabs.elementAt((this.selected + 1) % size));
      } else if (GameCanvas.isKeyDown(2)) {
         // Key 2 moves back to older lines.
         this.scroll++;
      } else if (GameCanvas.isKeyDown(8) && this.scroll > 0) {
         this.scroll--;
      }
      super.handleInput();
   }

   public final void paint(Graphics g) {
      ChatTab tab = (ChatTab) this.tabs.elementAt(this.selected);
      int width = GameCanvas.screenWidth;
      Draw draw = Draw.getInstance();
      Draw.fillRect(0, 0, width, GameCanvas.screenHeight, draw.bodyStyle, g);
      // the tabs, the one shown in the title colour and those with new lines marked with "*"
      int x = 0;
      for (int i = 0; i < this.tabs.size(); i++) {
         ChatTab t = (ChatTab) this.tabs.elementAt(i);
         String title = t.hasNew ? t.title + "*" : t.title;
         // Each tab is as wide as its title plus padding on both sides; the fill is one pixel
         // narrower, which leaves a gap between tabs.
         int w = GameCanvas.smallFont.stringWidth(title) + 2 * Layout.padding;
         Draw.fillRect(x, 0, w - 1, Layout.headerHeight, i == this.selected ? draw.titleStyle : draw.borderStyle, g);
         GameCanvas.smallFont.drawString(g, title, x + w / 2, (Layout.headerHeight - GameCanvas.smallFont.getHeight()) / 2, 2);
         x += w;
      }
      // Wrapping runs only when the tab changed, not every frame.
      if (tab.needsReload) {
         Vector wrapped = new Vector();
         for (int i = 0; i < tab.lines.size(); i++) {
            String[] parts = GameCanvas.textFont.wrap((String) tab.lines.elementAt(i), width - 2 * Layout.margin);
            for (int j = 0; j < parts.length; j++) {
               wrapped.addElement(parts[j]);
            }
         }
         this.shown = new String[wrapped.size()];
         wrapped.copyInto(this.shown);
         tab.needsReload = false;
      }
      // the last lines that fit, above the soft keys, scrolled up by scroll lines
      int rows = (GameCanvas.height - Layout.headerHeight - Layout.margin) / Layout.lineHeight;
      int last = Math.max(0, this.shown.length - Math.min(this.scroll, Math.max(0, this.shown.length - rows)));
      int y = Layout.headerHeight + Layout.margin;
      // Fewer lines than rows start at the top.
      for (int i = Math.max(0, last - rows); i < last; i++) {
         GameCanvas.textFont.drawString(g, this.shown[i], Layout.margin, y, 0);
         y += Layout.lineHeight;
      }
      super.paint(g);
   }
}
