package main;

import org.microemu.app.Headless;

/** Starts a MIDlet in MicroEmulator with no window, in this class loader so tests see its state. */
final class Emulator {
   static void run(final String midletClass) {
      Thread thread = new Thread() {
         public void run() {
            Headless.main(new String[] {"--usesystemclassloader", midletClass});
         }
      };
      thread.setDaemon(true);
      thread.start();
   }

   static void await(String what, Condition condition) throws InterruptedException {
      for (int i = 0; i < 500 && !condition.holds(); ++i) {
         Thread.sleep(20);
      }
      if (!condition.holds()) {
         throw new AssertionError("timed out waiting for " + what);
      }
   }

   interface Condition {
      boolean holds();
   }
}
