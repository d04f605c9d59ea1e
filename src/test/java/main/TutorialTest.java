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
import unnamed.Strings;
import unnamed.TutorialScreen;

/** The tutorial a new player (a guest saved under a name) is taken into, against the stand-in server. */
public class TutorialTest {
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      server = new GameServer(0).start();
      Emulator.run("main.StartedMidlet", server.getPort());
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
      Emulator.await("the region", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == CityMapScreen.instance && GameMidlet.stage == 9 && GameCanvas.tutorial != null;
         }
      });
   }

   /** The lines of the tutorial's page on show, joined as one text. */
   private static String page() throws Exception {
      Field pages = TutorialScreen.class.getDeclaredField("pages");
      Field index = TutorialScreen.class.getDeclaredField("pageIndex");
      pages.setAccessible(true);
      index.setAccessible(true);
      String[] lines = ((String[][]) pages.get(GameCanvas.tutorial))[index.getInt(GameCanvas.tutorial)];
      StringBuffer text = new StringBuffer();
      for (int i = 0; i < lines.length; ++i) {
         text.append(i > 0 ? " " : "").append(lines[i]);
      }
      return text.toString();
   }

   /** The continue key (the left soft key), and the frame that takes it. */
   private static void next() throws Exception {
      final String before = page() + TutorialScreen.introStep + TutorialScreen.active;
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT);
      Emulator.await("the next page", new Emulator.Condition() {
         public boolean holds() {
            try {
               return !before.equals(page() + TutorialScreen.introStep + TutorialScreen.active);
            } catch (Exception e) {
               throw new RuntimeException(e);
            }
         }
      });
   }

   @Test
   public void aGuestsSaveTakesTheNewPlayerToTheIntrosFirstPage() throws Exception {
      newPlayer("nina");
      assertTrue(GameCanvas.tutorialActive);
      assertEquals(13, BoardConfig.mapId);
      assertEquals(Strings.getIntroTexts()[0][0], page());
      assertTrue(TutorialScreen.active);
   }

   @Test
   public void theContinueKeyReadsTheIntrosPagesAndStepsToTheResult() throws Exception {
      newPlayer("omar");
      String[][] intro = Strings.getIntroTexts();
      for (int step = 0; step < intro.length; ++step) {
         for (int i = 0; i < intro[step].length; ++i) {
            assertEquals(intro[step][i], page());
            next();
         }
      }
      String[] result = Strings.getResultTexts();
      for (int i = 0; i < result.length; ++i) {
         assertEquals(result[i], page());
         assertTrue(TutorialScreen.resultShown);
         next();
      }
      assertFalse(TutorialScreen.active); // read: the player walks on
   }

   @Test
   public void theSkipKeyEndsTheModeWithTheRegionsCommandsBack() throws Exception {
      newPlayer("pia");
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
      assertNull(GameCanvas.tutorial);
      assertEquals(Strings.menu, CityMapScreen.instance.rightCommand.text);
   }
}
