package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;
import unnamed.GameWorld;

/** The five-seat dice game, from the hub's fourth game, with a second player beside. */
public class DiceTest {
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      server = RegionTest.enterRegion("gil");
      TableTest.toHub(2);
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   @Test
   public void aBetAndAThrowAreSeenByTheOther() throws Exception {
      TableTest.sitAt(3);
      RawClient hob = TableTest.beside(server, "hob", (byte) 22);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // start: gil, the owner, throws
      DataInputStream turn = hob.receive((byte) 20);
      turn.skipBytes(2);
      assertEquals(0, turn.readByte());
      Emulator.await("gil's turn", new Emulator.Condition() {
         public boolean holds() {
            return GameWorld.board.turn == 0;
         }
      });
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM2); // a chip on the first face
      Thread.sleep(100);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // the bet
      DataInputStream chips = hob.receive((byte) 21);
      chips.skipBytes(2);
      assertEquals(0, chips.readByte()); // gil's seat
      assertEquals(1, chips.readByte()); // one chip on the first face
      GameCanvas.mainScreen.keyPressed(GameCanvas.RIGHT_SOFT); // the throw
      DataInputStream dice = hob.receive((byte) 37);
      dice.skipBytes(2);
      for (int i = 0; i < 3; ++i) {
         byte face = dice.readByte();
         assertTrue(face >= 0 && face < 6);
      }
      Emulator.await("the dice shown to gil", new Emulator.Condition() {
         public boolean holds() {
            return GameWorld.board.ready && GameWorld.board.turn == -1;
         }
      });
      hob.close();
   }
}
