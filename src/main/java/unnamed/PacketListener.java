package unnamed;

public interface PacketListener {
   void onMessage(Message2 msg);
}
