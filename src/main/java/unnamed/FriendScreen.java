package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * The friend list (-23): a menu of the friends with their status; choosing one shows what the
 * server says of them, going back returns to the screen the list was opened from.
 */
public final class FriendScreen {
   private static FriendScreen instance;
   /**
    * Starts empty, so a list shown before setFriends holds only the back entry.
    */
   private Vector friends = new Vector();
   private BaseScreen parent;

   public static FriendScreen getInstance() {
      if (instance == null) {
         instance = new FriendScreen();
      }
      return instance;
   }

   public final void setFriends(Vector friends) {
      // The menu is built only in setParent, so call this before it.
      this.friends = friends;
   }

   /** Shows the list over screen, which the back entry returns to. */
   public final void setParent(BaseScreen screen) {
      this.parent = screen;
      Vector items = new Vector();
      for (int i = 0; i < this.friends.size(); ++i) {
         // Declared final so each anonymous action keeps its own entry.
         final FriendEntry friend = (FriendEntry) this.friends.elementAt(i);
         items.addElement(new MenuItem(friend.name + " - " + friend.status, new Action() {
            public void execute() {
               GameCanvas.showMessage(friend.name + "\n" + friend.status + "\n" + friend.info);
            }
         }));
      }
      items.addElement(new MenuItem(Strings.backLabel, new Action() {
         public void execute() {
            // Back re-enters the parent only when it is set and not already current. Otherwise it
            // does nothing.
            if (parent != null && parent != GameCanvas.currentScreen) {
               parent.onEnter();
            }
         }
      }));
      GameCanvas.showMenu(Strings.playersLabel, items);
   }
}
