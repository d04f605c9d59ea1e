package unnamed;

/**
 * The session's connection to the server; closing it drops the socket and the session.
 */
public final class Connection {
   /** The session open, or null. */
   public static Connection session;

   /**
    * Made on first use and kept until close.
    */
   public static Connection getInstance() {
      if (session == null) {
         session = new Connection();
      }
      return session;
   }

   /**
    * Drops the socket, then the session, so the next getInstance starts a new one.
    */
   public static void close() {
      SocketClient.getInstance().disconnect();
      session = null;
   }
}
