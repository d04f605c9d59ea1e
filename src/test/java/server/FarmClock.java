package server;

/** For the tests: a look at the farm's plots (and a fishing line) on the stand-in server, and its clock moved on. */
public final class FarmClock {
   private FarmClock() {
   }

   /** The seed growing in plot index of the named player's farm, -1 for none. */
   public static int crop(GameServer server, String name, int index) {
      // account.plots starts null, so this throws until the farm has plots.
      return server.named(name).plots[index].cropId;
   }

   /** Plot index of the named player's farm was sown the given farm minutes earlier. */
   public static void age(GameServer server, String name, int index, int minutes) {
      // sownAt is in milliseconds, and this moves it back one second per farm minute, as Barn's
      // clock counts; 30 minutes moves it back 30000 ms. The 1000L keeps the product a long, so a
      // large minute count does not overflow int.
      server.named(name).plots[index].sownAt -= minutes * 1000L;
   }

   /** Whether animal id of the named player's farm is hungry. */
   public static boolean hungry(GameServer server, String name, int id) {
      // Barn.animal gives null for an id out of range or for a sold animal, so such an id throws
      // here.
      return Barn.animal(server.named(name), id).hungry();
   }

   /** The named player's farm has a new animal of template, hungry. */
   public static void animal(GameServer server, String name, int template) {
      // The new animal's id is the animal count before it, since ids are positions in the Vector.
      Barn.animals(server.named(name)).addElement(new Barn.Animal((byte) template));
   }

   /** Animal id of the named player's farm was last fed the given farm minutes earlier. */
   public static void starve(GameServer server, String name, int id, int minutes) {
      Barn.animal(server.named(name), id).fedAt -= minutes * 1000L;
   }

   /**
    * Whether animal id of the named player's farm is sick: SICK_AFTER farm minutes past hunger and
    * not cured since.
    */
   public static boolean sick(GameServer server, String name, int id) {
      return Barn.animal(server.named(name), id).sick();
   }

   /** The named player's warehouse holds amount of the crops of seed index, as its farm is told (60). */
   public static void harvested(GameServer server, String name, int index, int amount) throws Exception {
      Account account = server.named(name);
      // cargo() makes the array on first use; the cast wraps amounts above 32767.
      account.cargo()[index] = (short) amount;
      server.sessionOf(account.id).send((byte) 60, Farm.stock(account));
   }

   /** The named player's stock holds amount of the seeds of index, as its farm is told (60). */
   public static void seeds(GameServer server, String name, int index, int amount) throws Exception {
      Account account = server.named(name);
      account.seeds()[index] = (short) amount;
      server.sessionOf(account.id).send((byte) 60, Farm.stock(account));
   }

   /** The named player's stock, as its farm is told it (60): seeds, crops, gold, items. */
   public static String stock(GameServer server, String name) throws Exception {
      return java.util.Arrays.toString(Farm.stock(server.named(name)));
   }

   /** Animal id of the named player's farm was born the given farm minutes earlier, and is fed just now. */
   public static void raise(GameServer server, String name, int id, int minutes) {
      Barn.Animal animal = Barn.animal(server.named(name), id);
      animal.bornAt -= minutes * 1000L;
      // Fed after bornAt moves, so an older animal is not hungry and its health stays 100. Raised
      // 50 minutes, it grew up at 30 and has (50 - 30) / LAY_MINUTES = 2 products.
      animal.fedAt = System.currentTimeMillis();
   }

   /** Plot index of the named player's farm was sown with seed the given farm minutes earlier. */
   public static void sow(GameServer server, String name, int index, int seed, int minutes) {
      Account account = server.named(name);
      Farm.plots(account)[index].plant(seed);
      age(server, name, index, minutes);
   }

   /** Whether plot index of the named player's farm was watered since it was sown. */
   public static boolean watered(GameServer server, String name, int index) {
      return server.named(name).plots[index].watered;
   }

   /** Whether the weeds of plot index of the named player's farm were pulled since it was sown. */
   public static boolean weeded(GameServer server, String name, int index) {
      return server.named(name).plots[index].weeded;
   }

   /** Whether plot index of the named player's farm was stolen from. */
   public static boolean stolen(GameServer server, String name, int index) {
      return server.named(name).plots[index].stolen;
   }

   /** The answers the named player's fishing line asks for (Fishing.KEYS), or null. */
   public static byte[] prompts(GameServer server, String name) {
      // The account's own array, not a copy, so changing it changes the waiting line.
      return server.named(name).prompts;
   }

   /** The named player's stall is being built, and its building time is up. */
   public static void stallBuilt(GameServer server, String name) {
      server.named(name).stallReadyAt = System.currentTimeMillis();
   }
}
