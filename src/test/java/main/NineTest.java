package main;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;
import unnamed.Card;
import unnamed.NineCardTable;

/** The 9-card game, from the hub's second game, with a second player beside. */
public class NineTest {
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      server = RegionTest.enterRegion("cal");
      TableTest.toHub(2);
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   @Test
   public void aCardThrownIsSeenByTheOther() throws Exception {
      TableTest.sitAt(1); // the hub's second game
      RawClient dan = TableTest.beside(server, "dan", (byte) 7);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // start: cal, the owner, starts with a tenth card, raised
      Emulator.await("cal's ten cards", new Emulator.Condition() {
         public boolean holds() {
            return hand().size() == 10;
         }
      });
      // The last card in the hand is kept before the throw so it can be compared with the card dan
      // is told about.
      byte drawn = ((Card) hand().lastElement()).cardId;
      Thread.sleep(200);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // throw the raised card
      DataInputStream thrown = dan.receive((byte) 21);
      // The first two payload bytes are not checked; the two ints and the byte that follow are
      // read in that order.
      thrown.skipBytes(2);
      assertEquals(GameMidlet.player.playerId, thrown.readInt());
      assertEquals(dan.id, thrown.readInt()); // dan's turn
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
         Field field = NineCardTable.class.getDeclaredField("hand");
         field.setAccessible(true);
         // Passing null to get works because the field is static; any failure turns into an
         // AssertionError so the test fails.
         return (Vector) field.get(null);
      } catch (Exception e) {
         throw new AssertionError(e);
      }
   }
}
