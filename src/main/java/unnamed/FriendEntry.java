package unnamed;

/** One friend of the friend list (-23). */
public final class FriendEntry {
   /**
    * The menu shows name and status. info appears only in the message.
    */
   public String name;
   public String status;
   public String info;
}
