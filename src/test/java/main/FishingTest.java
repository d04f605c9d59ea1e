package main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.FarmClock;
import server.GameServer;
import unnamed.FishingScreen;
import unnamed.BoardConfig;
import unnamed.Camera;
import unnamed.DialogManager;
import unnamed.ItemData;
import unnamed.ItemListScreen;
import unnamed.Layout;
import unnamed.GameHubScreen;
import unnamed.Strings;

/** Fishing, the hub's fifth game, on the region's water (row 8), on the taller touch screen it shows on. */
public class FishingTest {
   /** The keys of the answers 1 to 4 (left, up, right, down). */
   private static final int[] KEYS = {0, Canvas.KEY_NUM4, Canvas.KEY_NUM2, Canvas.KEY_NUM6, Canvas.KEY_NUM8};
   /**
    * One server serves every test in the class, and each test ends with its line taken in, so the
    * next one can cast anew.
    */
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      // The resizable device at 240 by 400 gives the taller touch screen that the prompts must fit
      // on.
      server = RegionTest.enterRegion("fay", "--resizableDevice", "240", "400");
      TableTest.toHub(2);
      // Four presses of 6, 100 ms apart, move the hub's choice right to its fifth game.
      for (int i = 0; i < 4; ++i) {
         GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM6);
         Thread.sleep(100);
      }
      // chosen from the games' stage, it brings the player back to the region's, where the hub shows again
      GameHubScreen.getInstance().handleCommand(0, 0);
      Emulator.await("the hub in the region", new Emulator.Condition() {
         public boolean holds() {
            return GameMidlet.stage == 9 && GameCanvas.currentScreen == GameHubScreen.getInstance();
         }
      });
      // The same command, given again now that the hub is in the region, opens the chosen game.
      GameHubScreen.getInstance().handleCommand(0, 0);
      Emulator.await("fishing", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == FishingScreen.getInstance();
         }
      });
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   /** Whether a float shows the text, or for null an icon. */
   static boolean shows(String text) {
      try {
         Field field = GameCanvas.class.getDeclaredField("floats");
         field.setAccessible(true);
         Vector floats = (Vector) field.get(null);
         for (int i = 0; i < floats.size(); ++i) {
            Object[] entry = (Object[]) floats.elementAt(i);
            // For null, any entry whose second element is set counts. Otherwise the first element
            // must equal the text. A failed reflection reads as false, so an await keeps polling.
            if (text == null ? entry[1] != null : text.equals(entry[0])) {
               return true;
            }
         }
         return false;
      } catch (Exception e) {
         return false;
      }
   }

   /** The column of the water's leftmost cell, in row 8. */
   private static int water() {
      int column = 0;
      // The row-major index is 8 rows of mapWidth cells plus the column. The scan stops at the
      // first tile of 79.
      while (BoardConfig.tiles[8 * BoardConfig.mapWidth + column] != 79) {
         ++column;
      }
      return column;
   }

   /** Taps the water's leftmost cell, and waits for the line to settle and its prompts to start. */
   private static void cast() throws InterruptedException {
      // Without this wait, the next prompt check could pass on the text of a line cast earlier.
      Emulator.await("an earlier line's prompt text gone", new Emulator.Condition() {
         public boolean holds() {
            return !shows(Strings.sequenceStartText);
         }
      });
      // The new line's prompts must bring a frames array other than this one, not just any array.
      final Object earlier = TableTest.field(FishingScreen.getInstance(), "frames");
      // Cells are 24 map units. Plus 12 is the centre, then it is scaled and shifted by the
      // camera. For example, column 3 at scale 2 with the camera at 0 gives (72 + 12) * 2 = 168.
      int x = (water() * 24 + 12) * Layout.scale - Camera.getInstance().x;
      // its centre, or its top where the command bar hides the rest (the view's place varies)
      int y = Math.min((8 * 24 + 12) * Layout.scale - Camera.getInstance().y, GameCanvas.softKeyPositions[0].y - 4);
      GameCanvas.mainScreen.pointerPressed(x, y);
      // A press and a release 150 ms apart make one tap.
      Thread.sleep(150);
      GameCanvas.mainScreen.pointerReleased(x, y);
      Emulator.await("the line cast", new Emulator.Condition() {
         public boolean holds() {
            return FishingScreen.findRope(GameMidlet.player.playerId) != null;
         }
      });
      Emulator.await("the prompts", new Emulator.Condition() {
         public boolean holds() {
            // the text shows before the prompts' images are decoded
            Image[] frames = (Image[]) TableTest.field(FishingScreen.getInstance(), "frames");
            // The last frame must be decoded too, as the first draw of the prompts uses them all.
            return shows(Strings.sequenceStartText) && frames != earlier && frames[frames.length - 1] != null;
         }
      });
   }

   /** Takes the line in with the result command (85), and waits for it to go. */
   private static void takeIn() throws InterruptedException {
      FishingScreen.getInstance().handleCommand(1, 0);
      Emulator.await("the line taken in", new Emulator.Condition() {
         public boolean holds() {
            return FishingScreen.findRope(GameMidlet.player.playerId) == null;
         }
      });
   }

   /** The bag (the menu's inventory) on the screen, holding the item of this id (any bag for -1), then closed. */
   private static void awaitBag(final int item) throws InterruptedException {
      Emulator.await("the bag", new Emulator.Condition() {
         public boolean holds() {
            Vector bag = GameMidlet.offerList;
            boolean held = item == -1;
            for (int i = 0; bag != null && i < bag.size(); ++i) {
               held = held || ((ItemData) bag.elementAt(i)).id == item;
            }
            // The dialog must be the current screen and the list must be set. Item -1 accepts any
            // list.
            return GameCanvas.currentScreen == DialogManager.instance && bag != null && held;
         }
      });
      DialogManager.getInstance().close();
   }

   /** The keys the prompts ask for catch the fish, which the bag, seen before, shows once it is caught. */
   @Test
   public void catchAFishWithTheKeysThePromptsAskFor() throws Exception {
      // Opening the bag before the catch means it is loaded, so the caught item can show in it
      // later.
      ItemListScreen.getInstance().runCommand(1, -1);
      awaitBag(-1);
      cast();
      // The server's sequence for this player. Each value from 1 to 4 picks its key from KEYS.
      byte[] prompts = FarmClock.prompts(server, "fay");
      for (int i = 0; i < prompts.length; ++i) {
         GameCanvas.mainScreen.keyPressed(KEYS[prompts[i]]);
         // The pause lets each key land as its own press.
         Thread.sleep(150);
      }
      Emulator.await("the result", new Emulator.Condition() {
         public boolean holds() {
            // This is a reference compare, so the command must carry the very constant.
            return FishingScreen.getInstance().centerCommand.text == Strings.resultCommandText;
         }
      });
      assertFalse(shows(Strings.sequenceFailedText));
      // The rope's bubbleId must be among the bag's item ids.
      awaitBag(((Integer) TableTest.field(FishingScreen.findRope(GameMidlet.player.playerId), "bubbleId")).intValue());
      takeIn();
      Emulator.await("the catch shown", new Emulator.Condition() {
         public boolean holds() {
            return shows(null);
         }
      });
   }

   /** The prompts of a line cast from the water's leftmost cell show within the screen. */
   @Test
   public void aLineFromTheLeftmostWaterShowsItsPromptsOnTheScreen() throws Exception {
      cast();
      FishingScreen fishing = FishingScreen.getInstance();
      // drawX is taken as it is, and drawY is times Layout.scale. Each then has the camera's
      // offset taken off to reach screen pixels.
      int x = ((Integer) TableTest.field(fishing, "drawX")).intValue() - Camera.getInstance().x;
      int y = ((Integer) TableTest.field(fishing, "drawY")).intValue() * Layout.scale - Camera.getInstance().y;
      Image prompt = ((Image[]) TableTest.field(fishing, "frames"))[0];
      // The first frame's size is checked whole, inside both screen edges.
      assertTrue(x + ", " + y, x >= 0 && x + prompt.getWidth() <= GameCanvas.screenWidth);
      assertTrue(x + ", " + y, y >= 0 && y + prompt.getHeight() <= GameCanvas.screenHeight);
      // With no key pressed, the prompts run out and the sequence fails before the line is taken
      // in.
      Emulator.await("the failed text", new Emulator.Condition() {
         public boolean holds() {
            return shows(Strings.sequenceFailedText);
         }
      });
      takeIn();
   }

   /** A tap on the water while the prompts run casts a new line, whose own prompts come. */
   @Test
   public void aCastWhileThePromptsRunStartsANewLine() throws Exception {
      cast();
      // A cast while the prompts run must clear the earlier text and bring a fresh frames array,
      // or cast() times out.
      cast();
      takeIn();
   }

   @Test
   public void promptsLetPassLoseTheFish() throws Exception {
      // Nothing is pressed, so the fish is lost.
      cast();
      Emulator.await("the failed text", new Emulator.Condition() {
         public boolean holds() {
            return shows(Strings.sequenceFailedText);
         }
      });
      takeIn();
   }

   /** Another player's line: cast on the map (82), its catch shown to the others (88), taken in (85). */
   @Test
   public void anotherPlayersLineAndCatchAreShown() throws Exception {
      final RawClient gil = new RawClient(server.getPort(), "gil");
      gil.enterRegion();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      // These are map units, not pixels. The byte after the two positions goes as 0.
      out.writeShort((water() + 1) * 24 + 12); // to the water's second cell
      out.writeShort(8 * 24 + 12);
      out.writeByte(0);
      gil.send((byte) 54, bytes.toByteArray());
      // The await below checks for moveState 2, sat.
      gil.send((byte) 57, new byte[] {2}); // sat down there
      Emulator.await("gil at the water", new Emulator.Condition() {
         public boolean holds() {
            return BoardConfig.findCreature(gil.id) != null && BoardConfig.findCreature(gil.id).moveState == 2;
         }
      });
      gil.send((byte) 86, new byte[0]);
      Emulator.await("gil's line", new Emulator.Condition() {
         public boolean holds() {
            return FishingScreen.findRope(gil.id) != null;
         }
      });
      // The prompts are read only once gil has received message 91.
      gil.receive((byte) 91);
      byte[] prompts = FarmClock.prompts(server, "gil");
      bytes.reset();
      // The payload is a count byte, then the prompts. The buffer is reset and reused.
      out.writeByte(prompts.length);
      out.write(prompts);
      gil.send((byte) 84, bytes.toByteArray());
      Emulator.await("gil's catch", new Emulator.Condition() {
         public boolean holds() {
            // The catch opens a dialog here. It is closed first so that the fishing screen can
            // come back.
            return GameCanvas.currentScreen == DialogManager.instance;
         }
      });
      DialogManager.getInstance().close();
      gil.send((byte) 85, new byte[0]);
      Emulator.await("gil's line taken in", new Emulator.Condition() {
         public boolean holds() {
            // Both the rope being gone and the fishing screen being current again are required.
            return FishingScreen.findRope(gil.id) == null && GameCanvas.currentScreen == FishingScreen.getInstance();
         }
      });
      gil.close();
   }
}
