package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reader loop. A frame is a type byte, a big-endian 16-bit length and the body, all XORed with the
 * key once it is set. Type -27 installs the key; other frames go to the listener.
 */
final class ReceiveTask implements Runnable {
   private SocketClient owner;
   /** The stream of the connection this receiver was started for, not of one that replaces it. */
   private final DataInputStream input;

   ReceiveTask(SocketClient client) {
      this.owner = client;
      this.input = client.input;
   }

   public final void run() {
      try {
         // Stops on disconnect, or when a newer reader has replaced this one.
         while (owner.isConnected() && owner.readThread == Thread.currentThread()) {
            byte type = input.readByte();
            if (this.owner.encrypted) {
               type = SocketClient.decryptByte(this.owner, type);
            }

            int len;
            if (this.owner.encrypted) {
               byte raw;
               raw = this.input.readByte();
               byte highByte = SocketClient.decryptByte(this.owner, raw);
               raw = this.input.readByte();
               byte lowByte = SocketClient.decryptByte(this.owner, raw);
               // Masked so a negative byte doesn't spread sign bits; 0x01 and 0x2C give 300.
               int high = highByte & 255;
               int low = lowByte & 255;
               len = high << 8 | low;
            } else {
               len = this.input.readUnsignedShort();
            }

            byte[] data = new byte[len];

            int read = 0;
            int total = 0;
            // read may return fewer bytes than asked for, so this loops until the body is full or
            // the stream ends (-1).
            while (read != -1 && total < len) {
               if ((read = this.input.read(data, total, len - total)) > 0) {
                  total += read;
                  // each part once, and the frame's 5 with the first
                  this.owner.bytesReceived += total == read ? read + 5 : read;
                  // Traffic shown as kilobytes with one decimal digit
                  int sum = SocketClient.getInstance().bytesReceived + SocketClient.getInstance().bytesSent;
                  // For example, 2560 bytes gives 2560/1024 = 2 and 512*10/1024 = 5, so "2.5Kb".
                  this.owner.statusText = new StringBuffer(String.valueOf(sum / 1024)).append(".").append(sum % 1024 * 10 / 1024).append("Kb").toString();
               }
            }

            // The key position advances per byte, so bytes are decrypted in the order sent: type,
            // length, then body.
            if (this.owner.encrypted) {
               for (int i = 0; i < data.length; ++i) {
                  data[i] = SocketClient.decryptByte(this.owner, data[i]);
               }
            }

            Packet packet = new Packet(type, data);

            // A failing handler is printed and the loop keeps reading.
            try {
               if (packet.type == -27) {
                  this.readKeyTable(packet);
               } else {
                  this.owner.listener.onMessage(packet);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception ignored) {
      }

      // a receiver whose connection was replaced by a new one leaves the new one alone
      if (owner.connected && owner.readThread == Thread.currentThread()) {
         if (owner.listener != null) {
            // A drop within 500 ms of connecting counts as a failed connect.
            if (System.currentTimeMillis() - owner.lastConnectTime > 500L) {
               owner.listener.onDisconnected();
            } else {
               owner.listener.onConnectFailed();
            }
         }

         if (SocketClient.getSocket(this.owner) != null) {
            SocketClient.closeAll(this.owner);
         }
      }

   }

   private void readKeyTable(Packet msg) throws IOException {
      // The key length is a signed byte read.
      int len = msg.getInput().readByte();
      owner.cipherKey = new byte[len];

      for(int i = 0; i < len; ++i) {
         owner.cipherKey[i] = msg.getInput().readByte();
      }

      // Running XOR: each byte becomes the XOR of all bytes up to it, so 3,5,6 becomes 3,6,0.
      for(int i = 0; i < owner.cipherKey.length - 1; ++i) {
         owner.cipherKey[i + 1] = (byte)(owner.cipherKey[i + 1] ^ owner.cipherKey[i]);
      }

      // the new key is used from its first byte, however far a reader or writer of the closed
      // connection moved the positions
      owner.recvKeyPos = owner.sendKeyPos = 0;
      // Set only after the key and both positions are in place.
      owner.encrypted = true;
   }
}
