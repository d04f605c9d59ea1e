package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;
import unnamed.DiceTable;
import unnamed.TableScreen;

/** The five-seat dice game, from the hub's fourth game, with a second player beside. */
public class DiceTest {
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      // The one server for both tests, closed once after them all.
      server = RegionTest.enterRegion("gil");
      TableTest.toHub(2);
      TableTest.sitAt(3);
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   @Test
   public void aBetAndAThrowAreSeenByTheOther() throws Exception {
      // hob sits beside gil before the start, so the packets of the round reach him too.
      RawClient hob = TableTest.beside(server, "hob", (byte) 22);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // start: gil, the owner, throws
      DataInputStream turn = hob.receive((byte) 20);
      // The first two bytes of each packet read here come before the fields checked, and are
      // skipped.
      turn.skipBytes(2);
      assertEquals(0, turn.readByte());
      // The client takes the start on its own thread, so the keys wait until its board shows seat
      // 0 to move.
      Emulator.await("gil's turn", new Emulator.Condition() {
         public boolean holds() {
            return DiceTable.board.turn == 0;
         }
      });
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM2); // a chip on the first face
      // A pause so the chip key is taken before the bet key.
      Thread.sleep(100);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // the bet
      DataInputStream chips = hob.receive((byte) 21);
      chips.skipBytes(2);
      assertEquals(0, chips.readByte()); // gil's seat
      assertEquals(1, chips.readByte()); // one chip on the first face
      GameCanvas.mainScreen.keyPressed(GameCanvas.RIGHT_SOFT); // the throw
      DataInputStream dice = hob.receive((byte) 37);
      dice.skipBytes(2);
      // Three dice, each a face from 0 to 5.
      for (int i = 0; i < 3; ++i) {
         byte face = dice.readByte();
         assertTrue(face >= 0 && face < 6);
      }
      Emulator.await("the dice shown to gil", new Emulator.Condition() {
         public boolean holds() {
            // Once the dice are shown, turn -1 means no seat moves.
            return DiceTable.board.diceShown && DiceTable.board.turn == -1;
         }
      });
      hob.close();
   }

   /**
    * After a round the other player is ready no more, as the server has it; ready again, a second
    * round starts as the first did.
    */
   @Test
   public void aSecondRoundStartsOnceTheOtherIsReadyAgain() throws Exception {
      // The tests may run in either order, so any round left by the other is waited out first.
      awaitNoRound();
      final RawClient ivy = TableTest.beside(server, "ivy", (byte) 22);
      playARound(ivy);
      // After a round the server has ivy not ready, and her seat is hidden for it.
      assertFalse(TableScreen.findSeat(ivy.id).visible);
      ivy.send((byte) 16, new byte[] {1, 1, 1}); // ready again
      Emulator.await("ivy ready", new Emulator.Condition() {
         public boolean holds() {
            return TableScreen.findSeat(ivy.id).visible;
         }
      });
      playARound(ivy);
      ivy.close();
   }

   /** The last round closed (100 with 0, a second after its throw), and the owner's start offered. */
   private static void awaitNoRound() throws InterruptedException {
      Emulator.await("no round going", new Emulator.Condition() {
         public boolean holds() {
            return !TableScreen.playing && DiceTable.board.leftCommand != null;
         }
      });
   }

   /** gil, the owner, starts a round (20 to the other player) and throws at once: the round closes. */
   private static void playARound(RawClient other) throws Exception {
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // start
      other.receive((byte) 20);
      Emulator.await("gil's turn", new Emulator.Condition() {
         public boolean holds() {
            return TableScreen.playing && DiceTable.board.turn == 0;
         }
      });
      // A pause before the throw key, after the turn is seen as gil's.
      Thread.sleep(200);
      GameCanvas.mainScreen.keyPressed(GameCanvas.RIGHT_SOFT); // the throw
      // The throw closes the round, so the next start finds none going.
      awaitNoRound();
   }
}
