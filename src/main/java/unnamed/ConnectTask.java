/*
 * Makes one connect attempt on its own thread. It opens the socket and its streams, starts a
 * writer thread on the client's write queue and a ReceiveTask reader, then sends the key-table
 * request. A ConnectTimeoutTask, started first, fails the attempt if it is still connecting after
 * 20 seconds.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

final class ConnectTask implements Runnable {
   final SocketClient owner;
   private final String address;

   ConnectTask(SocketClient client, String address) {
      this.owner = client;
      this.address = address;
   }

   public final void run() {
      SocketClient.closing = false;
      (new Thread(new ConnectTimeoutTask(this))).start();
      // connected is set before the socket opens because the writer and reader loops run only
      // while it is true.
      owner.connecting = true;
      Thread.currentThread().setPriority(1);
      owner.connected = true;

      try {
         SocketClient.setSocket(this.owner, (SocketConnection) Connector.open(this.address));
         SocketClient.setOutput(this.owner, ((OutputConnection) SocketClient.getSocket(this.owner)).openDataOutputStream());
         this.owner.input = ((InputConnection) SocketClient.getSocket(this.owner)).openDataInputStream();
         owner.connecting = false; // connected before the reader runs: a login answered at once finds it so
         (new Thread(SocketClient.getWriteQueue(this.owner))).start();
         this.owner.readThread = new Thread(new ReceiveTask(this.owner));
         this.owner.readThread.start();
         this.owner.lastConnectTime = System.currentTimeMillis();
         // Request the key table from the server
         SocketClient.writeMessage(this.owner, new Packet((byte) -27));
      } catch (Exception e) {
         try {
            Thread.sleep(500L);
         } catch (InterruptedException ignored) {
         }

         // The timeout task sets closing once it has reported the failure itself, so this path
         // then stays silent.
         if (SocketClient.closing) {
            return;
         }

         if (owner.listener != null) {
            owner.disconnect();
            owner.listener.onConnectFailed();
         }
      }

   }
}
