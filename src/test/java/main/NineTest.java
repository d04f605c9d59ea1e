package main;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;
import unnamed.Card;
import unnamed.Flags;
import unnamed.ImageIds;
import unnamed.LevelSelectScreen;
import unnamed.SceneType;
import unnamed.TableScreen;

/** The 9-card game, from the hub's second game, with a second player beside. */
public class NineTest {
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      server = RegionTest.enterRegion("cal");
      GameCanvas.currentScreen.onActionSelected(2, 1); // the route menu's second place: the games' hub
      Emulator.await("the hub", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == LevelSelectScreen.getInstance();
         }
      });
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   @Test
   public void aCardThrownIsSeenByTheOther() throws Exception {
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM6); // the hub's second game
      Thread.sleep(200);
      LevelSelectScreen.getInstance().handleCommand(0, 0);
      Emulator.await("the rooms", new Emulator.Condition() {
         public boolean holds() {
            return GameCanvas.currentScreen == ImageIds.getInstance();
         }
      });
      TableTest.choose(Flags.getInstance()); // room 1
      TableTest.choose(SceneType.getInstance()); // table 1

      RawClient dan = new RawClient(server.getPort(), "dan");
      dan.send((byte) -1, new byte[] {3});
      dan.send((byte) 61, new byte[] {7}); // the 9-card game
      dan.receive((byte) 61);
      dan.send((byte) 8, new byte[] {1, 1, 0, 0});
      final int danId = dan.id;
      Emulator.await("dan at the table", new Emulator.Condition() {
         public boolean holds() {
            return TableScreen.findSeat(danId) != null;
         }
      });
      dan.send((byte) 16, new byte[] {1, 1, 1}); // ready
      Emulator.await("dan ready", new Emulator.Condition() {
         public boolean holds() {
            return TableScreen.findSeat(danId).visible;
         }
      });
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // start: cal, the owner, starts with a tenth card, raised
      Emulator.await("cal's ten cards", new Emulator.Condition() {
         public boolean holds() {
            return hand().size() == 10;
         }
      });
      byte drawn = ((Card) hand().lastElement()).cardId;
      Thread.sleep(200);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // throw the raised card
      DataInputStream thrown = dan.receive((byte) 21);
      thrown.skipBytes(2);
      assertEquals(GameMidlet.player.score, thrown.readInt());
      assertEquals(danId, thrown.readInt()); // dan's turn
      assertEquals(drawn, thrown.readByte());
      Emulator.await("the card gone from cal's hand", new Emulator.Condition() {
         public boolean holds() {
            return hand().size() == 9;
         }
      });
      dan.close();
   }

   private static Vector hand() {
      try {
         Field field = SceneType.class.getDeclaredField("hand");
         field.setAccessible(true);
         return (Vector) field.get(null);
      } catch (Exception e) {
         throw new AssertionError(e);
      }
   }
}
