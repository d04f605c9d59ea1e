/*
 * Builds outgoing packets one at a time for the SocketClient singleton. startMessage creates the
 * packet, the write methods append big-endian fields, and send queues the packet and closes it.
 * Writes made before startMessage, or after discard, find no packet.
 */
package unnamed;

import java.io.IOException;

public class PacketWriter {
   private PacketListener listener;
   protected Packet message;

   public PacketWriter() {
      this.listener = SocketClient.getInstance();
   }

   protected final void writeInt(int value) {
      try {
         this.message.getOutput().writeInt(value);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   protected final void writeByte(int value) {
      try {
         this.message.getOutput().writeByte(value);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   protected final void writeShort(int value) {
      try {
         this.message.getOutput().writeShort(value);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void writeUTF(String text) {
      try {
         this.message.getOutput().writeUTF(text);
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void send() {
      this.listener.onMessage(this.message);
      // Closing right after queueing is harmless, because the buffer keeps its bytes for the
      // writer thread.
      this.message.close();
   }

   public final void startMessage(byte type) {
      this.message = new Packet(type);
   }

   /** Drops the message being written, unsent. */
   public final void discard() {
      this.message = null;
   }
}
