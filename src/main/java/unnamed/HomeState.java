package unnamed;

/**
 * Where the player is in the home's flow: 0 outside it; otherwise entering a city shows the home
 * screen (stage 2). pending is set while a home request waits for its answer.
 */
public final class HomeState {
   /**
    * 0 means outside the flow; the door's back button resets it to 0.
    */
   public static int stage;
   public static boolean pending;
}
