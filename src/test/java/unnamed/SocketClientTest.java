/*
 * Tests drive the SocketClient singleton against a GameServer on a free port (port 0). Each test
 * connects and polls the client's encrypted flag until the key exchange is done. It then hands
 * packets to client.onMessage, and the test expects these to arrive in the server's handle. Server
 * replies go out through a Session and reach the listener's onMessage. Because the singleton
 * outlives each test, tearDown disconnects it and closes the server.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import server.GameServer;

/** The job "connect to the game server": key exchange and the XOR stream both ways. */
public class SocketClientTest {
   /**
    * Filled by the server's handle override, with type, payload and session per message in the
    * first test and only the type in the second.
    */
   private final Vector received = new Vector();
   private final Vector delivered = new Vector();
   /**
    * Counted under the test instance's lock, because the callback comes from the client rather
    * than the test thread.
    */
   private int failures;
   private GameServer server;

   private final ConnectionListener listener = new ConnectionListener() {
      public void onConnectFailed() {
         synchronized (SocketClientTest.this) {
            ++failures;
         }
      }

      public void onMessage(Packet message) {
         delivered.addElement(message);
      }

      public void onDisconnected() {
      }
   };

   @After
   public void tearDown() throws Exception {
      SocketClient.getInstance().disconnect();
      if (server != null) {
         server.close();
      }
      Thread.sleep(100);
   }

   /**
    * Byte i is i*7+seed, cut to 8 bits; length 3 with seed 3 gives 3, 10, 17.
    */
   private static byte[] pattern(int length, int seed) {
      byte[] data = new byte[length];
      for (int i = 0; i < length; ++i) {
         data[i] = (byte) (i * 7 + seed);
      }
      return data;
   }

   /**
    * Polls every 10 ms for about 5 seconds at most and returns quietly on timeout, so the caller's
    * next elementAt or assert reports the failure.
    */
   private static void await(Vector v, int size) throws InterruptedException {
      for (int i = 0; i < 500 && v.size() < size; ++i) {
         Thread.sleep(10);
      }
   }

   @Test
   public void exchangesKeyAndMessagesBothWays() throws Exception {
      server = new GameServer(0) {
         protected void handle(Session session, byte type, byte[] payload) {
            received.addElement(new Object[] {new Byte(type), payload, session});
         }
      }.start();
      SocketClient client = SocketClient.getInstance();
      client.setListener(listener);
      client.connect("socket://127.0.0.1:" + server.getPort());
      for (int i = 0; i < 500 && !client.encrypted; ++i) {
         Thread.sleep(10);
      }
      assertTrue("key exchange completes", client.encrypted);

      byte[] up = pattern(300, 3);
      Packet message = new Packet((byte) 42);
      message.getOutput().write(up);
      client.onMessage(message);
      await(received, 1);
      Object[] got = (Object[]) received.elementAt(0);
      assertEquals(42, ((Byte) got[0]).byteValue());
      assertArrayEquals(up, (byte[]) got[1]);

      // Sends 500 bytes of type -6 back down the session that carried the upward message.
      byte[] down = pattern(500, 11);
      ((GameServer.Session) got[2]).send((byte) -6, down);
      await(delivered, 1);
      Packet reply = (Packet) delivered.elementAt(0);
      assertEquals(-6, reply.type);
      byte[] read = new byte[down.length];
      reply.getInput().readFully(read);
      assertArrayEquals(down, read);
      assertEquals(0, failures);
   }

   @Test
   public void aNewConnectionsCipherStartsAtItsKeysFirstByte() throws Exception {
      server = new GameServer(0) {
         protected void handle(Session session, byte type, byte[] payload) throws IOException {
            received.addElement(new Byte(type));
            session.send(type, payload);
         }
      }.start();
      SocketClient client = SocketClient.getInstance();
      client.setListener(listener);
      for (int round = 1; round <= 2; ++round) {
         client.connect("socket://127.0.0.1:" + server.getPort());
         for (int i = 0; i < 500 && !client.encrypted; ++i) {
            Thread.sleep(10);
         }
         // An empty type-7 packet, which the server echoes back, so after round n there are n
         // deliveries.
         client.onMessage(new Packet((byte) 7));
         await(delivered, round);
         assertEquals(7, ((Packet) delivered.lastElement()).type);
         client.disconnect();
         // a reader or writer of the closed connection finishing its message moves the positions on
         client.recvKeyPos = 1;
         client.sendKeyPos = 1;
         Thread.sleep(100);
      }
      // Two packets received as type 7 means the second connection decoded correctly, even though
      // both key positions were left at 1 after the first connection.
      assertEquals(2, received.size());
      assertEquals(7, ((Byte) received.lastElement()).byteValue());
   }

   @Test
   public void refusedConnectionReachesFailureCallback() throws Exception {
      // Binds a free port and then frees it, so that connecting to it is refused.
      ServerSocket free = new ServerSocket(0);
      int port = free.getLocalPort();
      free.close();
      SocketClient client = SocketClient.getInstance();
      client.setListener(listener);
      client.connect("socket://127.0.0.1:" + port);
      for (int i = 0; i < 300 && failures == 0; ++i) {
         Thread.sleep(10);
      }
      // Exactly one failure callback arrives within about 3 seconds.
      assertEquals(1, failures);
   }
}
