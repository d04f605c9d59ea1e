package unnamed;

/**
 * Takes an outgoing packet; SocketClient queues it for its writer thread.
 */
public interface PacketListener {
   void onMessage(Packet msg);
}
