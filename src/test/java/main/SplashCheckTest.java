package main;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The splash check: with its image missing, the MIDlet ends and the game never starts. */
public class SplashCheckTest {
   @Test
   public void missingSplashImageEndsTheMidlet() throws Exception {
      Emulator.run("main.GameMidlet");
      Emulator.await("the MIDlet to end", new Emulator.Condition() {
         public boolean holds() {
            // The MIDlet has ended once the game's MIDlet is set and the bridge's current MIDlet
            // is a different one.
            return GameMidlet.midlet != null && MIDletBridge.getCurrentMIDlet() != null
                  && MIDletBridge.getCurrentMIDlet() != GameMidlet.midlet;
         }
      });
      // The pause lets a late start show up; the canvas must still be null.
      Thread.sleep(300);
      assertNull(GameCanvas.mainScreen);
   }
}
