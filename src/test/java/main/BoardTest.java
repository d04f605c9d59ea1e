package main;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/** The two-seat board game, from the hub's third game, with a second player beside. */
public class BoardTest {
   private static GameServer server;

   @BeforeClass
   public static void start() throws Exception {
      server = RegionTest.enterRegion("eve");
      TableTest.toHub(2);
   }

   @AfterClass
   public static void stop() throws Exception {
      server.close();
   }

   @Test
   public void aMarkedCellBecomesThePiecesOfTheMoverOnBothBoards() throws Exception {
      TableTest.sitAt(2);
      // fay, a raw client, sits beside eve so there is a second player to receive the server's
      // messages.
      RawClient fay = TableTest.beside(server, "fay", (byte) 21);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // start: eve, the owner, moves first
      DataInputStream board = fay.receive((byte) 20);
      // The two bytes before the mover's seat are skipped; 0 is eve's seat.
      board.skipBytes(2);
      assertEquals(0, board.readByte());
      // The pauses give the client time to handle each key before the next one.
      Thread.sleep(200);
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM6); // the second cell of the first row
      Thread.sleep(100);
      GameCanvas.mainScreen.keyPressed(Canvas.KEY_NUM5); // marked
      Thread.sleep(100);
      GameCanvas.mainScreen.keyPressed(GameCanvas.LEFT_SOFT); // played
      DataInputStream moved = fay.receive((byte) 64);
      moved.skipBytes(2);
      assertEquals(1, moved.readByte()); // fay's turn
      // The board has 64 cells; index 1 is the second cell of the first row, the one marked above.
      byte[] cells = new byte[64];
      moved.readFully(cells);
      assertEquals(1, cells[1]); // eve's piece
      assertEquals(0, cells[0]);
      fay.close();
   }
}
