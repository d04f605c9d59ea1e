/*
 * Callbacks from the socket threads: a failed connect, each received packet and a lost connection.
 */
package unnamed;

public interface ConnectionListener {
   void onConnectFailed();

   void onMessage(Packet message);

   void onDisconnected();
}
