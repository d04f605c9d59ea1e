package unnamed;

/** Whether a session is on: set when a login is sent, cleared when the connection drops. */
public final class LoadingState {
   private static LoadingState instance;
   public boolean active;

   public static LoadingState getInstance() {
      if (instance == null) {
         instance = new LoadingState();
      }
      return instance;
   }
}
