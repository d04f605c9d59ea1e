package unnamed;

/**
 * The chat of the session: the tabs and their lines, dropped at a logout.
 */
public final class MessageStore {
   private static MessageStore instance;

   public static MessageStore getInstance() {
      if (instance == null) {
         instance = new MessageStore();
      }
      return instance;
   }

   /** Drops the private tabs and the lines of the chat. */
   public final void clear() {
      // Dropping the chat screen instance drops its tabs and lines. Both counters are zeroed with
      // it.
      ChatScreen.instance = null;
      BaseScreen.unreadMessages = 0;
      BaseScreen.waitingRequests = 0;
   }

   /** Ends the store; the next session starts a new one. */
   public final void close() {
      // clear keeps this instance. Only close drops it, so the next getInstance builds a new one.
      instance = null;
   }
}
