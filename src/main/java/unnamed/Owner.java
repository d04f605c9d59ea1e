package unnamed;

import java.util.Vector;

import main.GameCanvas;

/**
 * The local player's standing with the others: friends (players seen, by id), the group, and the
 * updates of the player's own look that the others must see.
 */
public final class Owner {
   /** The instance of the account logged in; dropped when another account logs in. */
   public static Owner cachedOwner;
   /** Players met, as the server sent them (Avatar). */
   public static Vector players;
   /** Friends by id (FriendInfo), as the friends list fills it. */
   public Vector friends = new Vector();
   /** Others may act on the player while this is set. */
   public boolean enabled = true;

   public static Owner getInstance() {
      if (cachedOwner == null) {
         cachedOwner = new Owner();
      }
      return cachedOwner;
   }

   /** Whether owner is the one of the account logged in. */
   public static boolean isLocal(Owner owner) {
      // A reference comparison: an Owner held from before another account logged in is no longer
      // local.
      return owner == cachedOwner;
   }

   /** The friend with id, or null. */
   public static FriendInfo findFriend(int id) {
      Vector list = getInstance().friends;
      // Linear search by id. The first match wins, so a later duplicate is never found.
      for (int i = 0; i < list.size(); i++) {
         FriendInfo friend = (FriendInfo) list.elementAt(i);
         if (friend.id == id) {
            return friend;
         }
      }
      return null;
   }

   /** Player id, on the map, is a friend from now on (its answer to the player's friend request was yes). */
   static void befriend(int id) {
      Avatar player = BoardConfig.findCreature(id);
      // Only a player present on the map can be added, and an id already listed is never added
      // twice.
      if (player != null && findFriend(id) == null) {
         getInstance().friends.addElement(new FriendInfo(id, player.label));
      }
   }

   /** The friends as a list to choose from: a farm to visit, or a chat to open. */
   public final void showFriends(final boolean visit) {
      Vector items = new Vector();
      for (int i = 0; i < this.friends.size(); i++) {
         // Final, so each menu action keeps its own friend. The visit flag is captured the same
         // way.
         final FriendInfo friend = (FriendInfo) this.friends.elementAt(i);
         items.addElement(new MenuItem(friend.displayName, new Action() {
            public void execute() {
               if (visit) {
                  // the friend's farm is built anew, with its own animals, as a requested reload is
                  FarmScreen.reloadPending = true;
                  FarmScreen.getInstance().requestFarm(friend.id, true);
               } else {
                  // The chat request uses rawName, while the menu shows displayName.
                  RequestSender.getInstance().requestFriends(friend.rawName);
               }
            }
         }));
      }
      // The back item is always last, so even an empty friend list shows it.
      items.addElement(GameCanvas.backItem);
      GameCanvas.showMenu(Strings.playersLabel, items);
   }

   /** Tells the others that the look of player id changed (an item or a pet); they get it as 51. */
   public final void sendLookChanged(int id) {
      RegionSender writer = RegionSender.getInstance();
      // Message 51 carries only the id.
      writer.startMessage((byte) 51);
      writer.writeInt(id);
      writer.send();
   }

   /** Answers the group invitation of the group chosen on the group screen. */
   public final void answerGroupInvite(int id) {
      RegionSender writer = RegionSender.getInstance();
      writer.startMessage((byte) -62);
      writer.writeInt(id);
      // The id is written before the selected group byte, and the reader expects that order.
      writer.writeByte(GroupScreen.getInstance().selected);
      writer.send();
   }

   /** Lets the others act on the player, or not. */
   public final void setEnabled(boolean enabled) {
      // The local flag changes before the message is sent, and it stays changed even if sending
      // fails.
      this.enabled = enabled;
      RegionSender writer = RegionSender.getInstance();
      writer.startMessage((byte) -61);
      // Sent as a single byte: 1 enabled, 0 not.
      writer.writeByte(enabled ? 1 : 0);
      writer.send();
   }
}
