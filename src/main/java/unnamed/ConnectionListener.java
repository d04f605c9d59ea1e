package unnamed;

public interface ConnectionListener {
   void onConnected();

   void onMessage(Packet message);

   void onDisconnected();
}
