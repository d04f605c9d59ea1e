package unnamed;

public interface ConnectionListener {
   void onConnected();

   void onMessage(Message2 message);

   void onDisconnected();
}
