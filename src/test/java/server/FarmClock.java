package server;

/** For the tests: moves a plot's crop on in time, as the stand-in's clock would. */
public final class FarmClock {
   private FarmClock() {
   }

   /** Plot index of the named player's farm was sown the given farm minutes earlier. */
   public static void age(GameServer server, String name, int index, int minutes) {
      server.named(name).plots[index].sownAt -= minutes * 1000L;
   }
}
