package unnamed;

/** Whether a session is on: set when a login is sent, cleared when the connection drops. */
public final class SessionState {
   private static SessionState instance;
   /**
    * One flag for the whole app, false until something sets it.
    */
   public boolean active;

   public static SessionState getInstance() {
      if (instance == null) {
         instance = new SessionState();
      }
      return instance;
   }
}
