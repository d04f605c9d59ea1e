package main;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A second player for the tests: a plain socket client that speaks the game's framing and key
 * exchange, as unnamed.SocketClient does, and logs in to the stand-in server.
 */
final class RawClient {
   private final Socket socket;
   private final InputStream in;
   private final OutputStream out;
   private byte[] key;
   private int sendPos;
   private int receivePos;
   /** The player id of the login reply, and the ids of the items it wears. */
   final int id;
   final short[] worn;

   RawClient(int port, String name) throws IOException {
      this.socket = new Socket("127.0.0.1", port);
      this.socket.setSoTimeout(10000);
      this.in = this.socket.getInputStream();
      this.out = this.socket.getOutputStream();
      // These three bytes open the exchange. The reply's first three bytes are not used.
      this.out.write(new byte[] {-27, 0, 0});
      this.in.read();
      this.in.read();
      this.in.read();
      // A length byte, then the key. Each byte after the first is XOR-ed with the decoded one
      // before it. For example, 5 then 3 on the wire give 5 then 6.
      this.key = new byte[this.in.read()];
      for (int i = 0; i < this.key.length; ++i) {
         this.key[i] = (byte) this.in.read();
         if (i > 0) {
            this.key[i] ^= this.key[i - 1];
         }
      }
      ByteArrayOutputStream login = new ByteArrayOutputStream();
      DataOutputStream data = new DataOutputStream(login);
      data.writeUTF(name);
      data.writeUTF("pw");
      // The login payload is two UTF strings, the name and "pw".
      send((byte) -4, login.toByteArray());
      DataInputStream reply = receive((byte) -4);
      // The reply holds the id as an int, a count byte, then that many item ids as shorts.
      this.id = reply.readInt();
      this.worn = new short[reply.readByte()];
      for (int i = 0; i < this.worn.length; ++i) {
         this.worn[i] = reply.readShort();
      }
   }

   /** Chooses city 0 on the world map and enters it, as the client's EnterAction does. */
   void enterRegion() throws IOException {
      send((byte) 50, new byte[] {9, 0});
      receive((byte) -1);
      send((byte) 50, new byte[] {9, -1});
      receive((byte) 50);
   }

   void send(byte type, byte[] payload) throws IOException {
      // A frame is the type, the length's high and low bytes, then the payload. For example, 300
      // bytes give 1, 44. Lengths over 65535 do not fit.
      byte[] frame = new byte[3 + payload.length];
      frame[0] = type;
      frame[1] = (byte) (payload.length >> 8);
      frame[2] = (byte) payload.length;
      System.arraycopy(payload, 0, frame, 3, payload.length);
      for (int i = 0; i < frame.length; ++i) {
         // The key position carries across frames, so the server must see every byte, in order.
         frame[i] ^= this.key[this.sendPos];
         this.sendPos = (this.sendPos + 1) % this.key.length;
      }
      this.out.write(frame);
   }

   /** The payload of the next message of this type; the ones before it are skipped. */
   DataInputStream receive(byte type) throws IOException {
      return receive(type, type);
   }

   /** As receive(type), but a message of type unexpected before it fails the test. */
   DataInputStream receive(byte type, byte unexpected) throws IOException {
      while (true) {
         byte got = read();
         // The length is read as two unsigned bytes.
         byte[] payload = new byte[(read() & 255) << 8 | read() & 255];
         for (int i = 0; i < payload.length; ++i) {
            payload[i] = read();
         }
         // Skipped messages are still read through read(), keeping the key position in step.
         if (got == unexpected && got != type) {
            throw new AssertionError("message " + got + " came before " + type);
         }
         if (got == type) {
            return new DataInputStream(new java.io.ByteArrayInputStream(payload));
         }
      }
   }

   private byte read() throws IOException {
      int value = this.in.read();
      // End of stream throws instead of decoding -1.
      if (value < 0) {
         throw new IOException("closed");
      }
      byte plain = (byte) (value ^ this.key[this.receivePos]);
      this.receivePos = (this.receivePos + 1) % this.key.length;
      return plain;
   }

   void close() throws IOException {
      this.socket.close();
   }
}
