package unnamed;

/**
 * Accepts the friend request of player id (-68 type 0), answered with -69; the asker becomes a
 * friend whose farm can be visited.
 */
final class CityConfirmAction implements Action {
   private final int id;
   private final String name;

   CityConfirmAction(int id) {
      this.id = id;
      // The label is read when the action is made, not when it runs.
      this.name = BoardConfig.findCreature(id).label;
   }

   public final void execute() {
      ClientPacketSender.getInstance().acceptFriend(this.id);
      // The friend is added only once, even if accepted twice.
      if (Owner.findFriend(this.id) == null) {
         Owner.getInstance().friends.addElement(new FriendInfo(this.id, this.name));
      }
   }
}
