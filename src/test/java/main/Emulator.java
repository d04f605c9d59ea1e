package main;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts a MIDlet in MicroEmulator with no window, in this class loader so tests see its state. */
final class Emulator {
   static void run(String midletClass) {
      start(new String[] {"--usesystemclassloader", midletClass});
   }

   /**
    * Runs the MIDlet with its Server-Address setting pointed at a stand-in server on this port, on
    * the device options given (none: the default phone).
    */
   static void run(String midletClass, int serverPort, String... device) throws IOException {
      File jad = File.createTempFile("game", ".jad");
      jad.deleteOnExit();
      FileWriter out = new FileWriter(jad);
      out.write("Server-Address: socket://127.0.0.1:" + serverPort + "\n");
      out.close();
      // Four fixed places: the loader flag, --propertiesjad, the file, and the MIDlet class last,
      // with the device options between. With two options there are 6 arguments, and the class is
      // at index 5.
      String[] args = new String[device.length + 4];
      args[0] = "--usesystemclassloader";
      args[1] = "--propertiesjad";
      args[2] = jad.getPath();
      System.arraycopy(device, 0, args, 3, device.length);
      args[args.length - 1] = midletClass;
      start(args);
   }

   /** Presses the soft-key command of the current screen (a List or Form) with this label. */
   static void command(String label) throws Exception {
      Displayable current = MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
      // getCommands is not public in Displayable, so it is reached by reflection.
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      commands.setAccessible(true);
      Vector list = (Vector) commands.invoke(current);
      for (int i = 0; i < list.size(); ++i) {
         Command command = (Command) list.elementAt(i);
         // The first command with the label is pressed. With none, the AssertionError names the
         // screen.
         if (command.getLabel().equals(label)) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(command, current);
            return;
         }
      }
      throw new AssertionError("no command " + label + " on " + current);
   }

   private static void start(final String[] args) {
      Thread thread = new Thread() {
         public void run() {
            Headless.main(args);
         }
      };
      // A daemon thread, so the emulator does not keep the JVM running after the tests.
      thread.setDaemon(true);
      thread.start();
   }

   /**
    * Waits up to 20 s for the condition, and takes it when seen once: a state another thread goes
    * on from at once is not reported as never reached.
    */
   static void await(String what, Condition condition) throws InterruptedException {
      // 1000 checks 20 ms apart, about 20 s plus the time the checks take.
      for (int i = 0; i < 1000; ++i) {
         if (condition.holds()) {
            return;
         }
         Thread.sleep(20);
      }
      throw new AssertionError("timed out waiting for " + what);
   }

   interface Condition {
      boolean holds();
   }
}
