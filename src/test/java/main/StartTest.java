/*
 * Runs the MIDlet from the step after the splash check, waits for the frame loop to run, then
 * checks that an account list is on show over a canvas with no current screen. It also checks that
 * one frame paints and that the same MIDlet is still running.
 */
package main;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

/** The start: behind the splash check, the step after it brings up the canvas and the first screen. */
public class StartTest {
   @Test
   public void stepAfterSplashShowsAccountListOverRunningCanvas() throws Exception {
      Emulator.run("main.StartedMidlet");
      Emulator.await("the frame loop", new Emulator.Condition() {
         public boolean holds() {
            // Waiting for the tick to pass 2, not only for mainScreen to exist, makes the later
            // checks see the state after frames have run.
            return GameCanvas.mainScreen != null && GameCanvas.tick > 2;
         }
      });
      assertTrue(Display.getDisplay(GameMidlet.midlet).getCurrent() instanceof List);
      assertNull(GameCanvas.currentScreen);
      // The painted frame is not inspected, so this step fails only if paint throws; its image is
      // the canvas's size.
      Image frame = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
      GameCanvas.mainScreen.paint(frame.getGraphics());
      assertSame(GameMidlet.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
   }
}
