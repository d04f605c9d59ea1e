package unnamed;

/**
 * Start-up flag that SplashCanvas checks before it paints; it goes false when the splash
 * resource fails its check.
 */
public final class Flags2 {
   /**
    * Starts true, so painting goes ahead unless something sets it false.
    */
   public static boolean ready = true;
}
