package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;
import unnamed.BoardConfig;
import unnamed.CityMapScreen;
import unnamed.FarmPlot;
import unnamed.FarmScreen;
import unnamed.Strings;
import unnamed.TutorialScreen;

/** The tutorial a new player (a guest saved under a name) is taken into, against the stand-in server. */
public class TutorialTest {
   /**
    * One server serves the class; each test makes its own new player, so no two tests share a
    * tutorial.
    */
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      server = new GameServer(0).start();
      Emulator.run("main.StartedMidlet", server.getPort(), "--device", "org/microemu/device/default/keypad.xml"); // the keys a new player walks with
      LoginTest.awaitAccountList();
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   /** A guest saved as name, then the city chosen on the world map: the region the server gives. */
   private static void newPlayer(String name) throws Exception {
      LoginTest.saveGuest(name + "-guest", name, "pw");
      LoginTest.awaitMap(name);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT);
      Emulator.await("the region's first page", new Emulator.Condition() {
         public boolean holds() {
            // introStep above 0 shows the tutorial has begun in the region.
            return GameCanvas.currentScreen == CityMapScreen.instance && GameMidlet.stage == 9 && TutorialScreen.introStep > 0;
         }
      });
   }

   /** The lines of the tutorial's page on show, joined as one text ("" while they are being set). */
   private static String page() {
      try {
         Field pages = TutorialScreen.class.getDeclaredField("pages");
         Field index = TutorialScreen.class.getDeclaredField("pageIndex");
         pages.setAccessible(true);
         index.setAccessible(true);
         String[][] all = (String[][]) pages.get(GameCanvas.tutorial);
         int shown = index.getInt(GameCanvas.tutorial);
         // Missing pages or an index past the end give "", which no awaited page text matches.
         String[] lines = all == null || shown >= all.length ? null : all[shown];
         StringBuffer text = new StringBuffer();
         for (int i = 0; lines != null && i < lines.length; ++i) {
            // Lines are joined with single spaces: {"a", "b"} gives "a b".
            text.append(i > 0 ? " " : "").append(lines[i]);
         }
         return text.toString();
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
   }

   /** Waits for the tutorial's page to show text, then presses the continue key (the left soft key). */
   private static void readAndContinue(final String text) throws Exception {
      Emulator.await("the page " + text, new Emulator.Condition() {
         public boolean holds() {
            // The whole page must match exactly, not only a part of it.
            return text.equals(page());
         }
      });
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT);
   }

   @Test
   public void aGuestsSaveTakesTheNewPlayerToTheIntrosFirstPage() throws Exception {
      newPlayer("nina");
      assertTrue(GameCanvas.tutorialActive);
      assertEquals(13, BoardConfig.mapId);
      assertEquals(Strings.getIntroTexts()[0][0], page());
      assertTrue(TutorialScreen.active);
   }

   /** Reads each page of these steps with the continue key. */
   private static void read(String[][] steps) throws Exception {
      for (int step = 0; step < steps.length; ++step) {
         for (int i = 0; i < steps[step].length; ++i) {
            readAndContinue(steps[step][i]);
         }
      }
   }

   /** Holds a direction key down until the condition holds, then lets it go (the walk is reported then). */
   private static void walk(int key, Emulator.Condition until) throws Exception {
      GameCanvas.mainScreen.keyPressed(key);
      try {
         Emulator.await("the walk's end", until);
      } finally {
         GameCanvas.mainScreen.keyReleased(key);
      }
   }

   /** A walk one cell down from where the player stands, on which the server leads the new player on. */
   private static void walkOn() throws Exception {
      final int y = GameMidlet.player.y;
      walk(Canvas.KEY_NUM8, new Emulator.Condition() {
         public boolean holds() {
            // The player must pass more than 24 beyond the starting y before the key is let go.
            return GameMidlet.player.y > y + 24;
         }
      });
   }

   @Test
   public void theContinueKeyReadsTheIntrosPagesAndStepsToTheResult() throws Exception {
      newPlayer("omar");
      read(Strings.getIntroTexts());
      read(new String[][] {Strings.getResultTexts()});
      assertTrue(TutorialScreen.resultShown);
      Emulator.await("the result read", new Emulator.Condition() {
         public boolean holds() {
            return !TutorialScreen.active; // the player walks on
         }
      });
   }

   /** The own farm's first page points at the plots: working one, as it asks, shows the next page. */
   @Test
   public void theFarmsFirstPageGoesOnWhenAPlotIsWorked() throws Exception {
      newPlayer("ugo");
      read(Strings.getIntroTexts());
      read(new String[][] {Strings.getResultTexts()});
      walkOn(); // into the city
      read(new String[][] {Strings.getLevelTexts()[0]});
      walkOn(); // to the farm
      final String[][] farm = Strings.getBonusTexts();
      readAndContinue(farm[0][0]);
      walk(Canvas.KEY_NUM6, new Emulator.Condition() {
         public boolean holds() {
            return FarmScreen.cursor.x == ((FarmPlot) FarmScreen.plots.elementAt(0)).tileX; // a plot faced
         }
      });
      // getKeyCode maps the FIRE action to this device's own key code.
      GameCanvas.mainScreen.keyPressed(GameCanvas.mainScreen.getKeyCode(Canvas.FIRE)); // its "Ch\u1ecdn": hoe it
      Emulator.await("the farm's next page", new Emulator.Condition() {
         public boolean holds() {
            return TutorialScreen.active && farm[1][0].equals(page());
         }
      });
   }

   @Test
   public void theSkipKeyEndsTheModeWithTheRegionsCommandsBack() throws Exception {
      newPlayer("pia");
      // During the tutorial the region has no right command; the right soft key asks whether to
      // skip.
      assertNull(CityMapScreen.instance.rightCommand);
      GameCanvas.mainScreen.keyPressed(GameCanvas.RIGHT_SOFT);
      Emulator.await("the skip's question", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.messageBox != null;
         }
      });
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM5); // its yes
      Emulator.await("the region's commands", new Emulator.Condition() {
         public boolean holds() {
            return CityMapScreen.instance.rightCommand != null && GameCanvas.messageBox == null;
         }
      });
      assertFalse(GameCanvas.tutorialActive);
      // Skipping also drops the tutorial itself, not only the flag.
      assertNull(GameCanvas.tutorial);
      assertEquals(Strings.menu, CityMapScreen.instance.rightCommand.text);
   }
}
