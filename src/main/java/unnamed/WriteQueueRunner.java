/*
 * Writer loop started by ConnectTask: every 10 ms while connected, and only once encryption is on,
 * it sends queued packets oldest first. The queue belongs to the SocketClient for its whole life,
 * so packets left when the loop ends wait for a later connection.
 */
package unnamed;

import java.util.Vector;

final class WriteQueueRunner implements Runnable {
   private SocketClient owner;
   private final Vector queue;

   public WriteQueueRunner(SocketClient socketClient) {
      this.owner = socketClient;
      this.queue = new Vector();
   }

   public final void enqueue(Packet message) {
      this.queue.addElement(message);
   }

   public final void run() {
      while(this.owner.connected) {
         // Queued messages are held back until the key exchange has finished
         if(this.owner.encrypted) {
            while(this.queue.size() > 0) {
               Packet message = (Packet)this.queue.elementAt(0);
               this.queue.removeElementAt(0);
               SocketClient.writeMessage(this.owner, message);
            }
         }

         try {
            Thread.sleep(10L);
         } catch (InterruptedException ignored) {
         }
      }

   }
}
