/*
 * Singleton client for one socket connection shared by several threads. ConnectTask opens it, a
 * WriteQueueRunner thread writes queued packets with writeMessage once encryption is on, and
 * ReceiveTask reads frames. Each frame is a type byte, a two-byte big-endian length and the body.
 * After the key table arrives, every byte is XORed with the next key byte, with separate positions
 * for sending and receiving.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.SocketConnection;

public final class SocketClient implements PacketListener {
   private static SocketClient instance = new SocketClient();
   private SocketConnection socket;
   private DataOutputStream output;
   public DataInputStream input;
   public boolean connected;
   public boolean connecting;
   private Thread connectThread;
   public Thread readThread;
   public int bytesSent;
   public int bytesReceived;
   public ConnectionListener listener;
   private final WriteQueueRunner writeQueue = new WriteQueueRunner(this);
   public String statusText = "";
   public static boolean closing;
   boolean encrypted;
   public byte[] cipherKey = null;
   /**
    * Key positions fit in a byte because the key length is read from one signed byte, and
    * positions wrap before reaching it.
    */
   byte recvKeyPos;
   byte sendKeyPos;
   long lastConnectTime;

   public static SocketClient getInstance() {
      return instance;
   }

   public final boolean isConnected() {
      return this.connected;
   }

   public final void setListener(ConnectionListener listener) {
      this.listener = listener;
   }

   public final void connect(String address) {
      // Calls made while connected or connecting are ignored. Encryption is cleared so that the
      // key request goes out plain.
      if (!this.connected && !this.connecting) {
         this.encrypted = false;
         this.socket = null;
         this.connectThread = new Thread(new ConnectTask(this, address));
         this.connectThread.start();
      }
   }

   public final void onMessage(Packet message) {
      this.writeQueue.enqueue(message);
   }

   /**
    * Synchronized because the connect thread and the writer thread both call it, so one frame's
    * bytes and key positions never interleave with another's.
    */
   private synchronized void writeMessage(Packet message) {
      byte[] data = message.toByteArray();

      try {
         byte encoded;
         int length;
         if (this.encrypted) {
            encoded = this.encryptByte(message.type);
            this.output.writeByte(encoded);
         } else {
            encoded = message.type;
            this.output.writeByte(encoded);
         }

         if (data != null) {
            length = data.length;
            byte part;
            if (this.encrypted) {
               // The length is sent high byte first to match writeShort; 300 goes out as 1 then
               // 44, each byte taking the next key byte.
               part = (byte) (length >> 8);
               encoded = this.encryptByte(part);
               this.output.writeByte(encoded);
               part = (byte) length;
               encoded = this.encryptByte(part);
               this.output.writeByte(encoded);
            } else {
               this.output.writeShort(length);
            }

            if (this.encrypted) {
               for (int i = 0; i < data.length; ++i) {
                  data[i] = this.encryptByte(data[i]);
               }
            }

            this.output.write(data);
            this.bytesSent += 5 + data.length;
         } else {
            length = 0;
            if (this.encrypted) {
               this.output.writeByte(this.encryptByte((byte) 0));
               this.output.writeByte(this.encryptByte((byte) 0));
            } else {
               this.output.writeShort(length);
            }
            this.bytesSent += 5;
         }

         this.output.flush();
      } catch (IOException ignored) {
      }

   }

   /**
    * XORs the value with the key byte at sendKeyPos and advances the position, wrapping to 0 at
    * the end: with a 4-byte key, position 3 is used and then becomes 0. Needs cipherKey to be set.
    */
   private byte encryptByte(byte value) {
      byte result = (byte)((this.cipherKey[this.sendKeyPos++] & 255) ^ value & 255);
      if (this.sendKeyPos >= this.cipherKey.length) {
         this.sendKeyPos %= this.cipherKey.length;
      }

      return result;
   }

   public final void disconnect() {
      this.closeAll();
   }

   /**
    * Drops the key and resets both positions; encrypted stays set until the next connect clears
    * it. Clearing connected ends the writer and reader loops at their next check, and nulling
    * readThread makes a reader that is still running skip its own notify and close.
    */
   private void closeAll() {
      this.cipherKey = null;
      this.recvKeyPos = 0;
      this.sendKeyPos = 0;

      try {
         this.connected = false;
         this.connecting = false;
         if (this.socket != null) {
            ((Connection) this.socket).close();
            this.socket = null;
         }

         if (this.output != null) {
            this.output.close();
            this.output = null;
         }

         if (this.input != null) {
            this.input.close();
            this.input = null;
         }

         this.readThread = null;
         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   static SocketConnection getSocket(SocketClient client) {
      return client.socket;
   }

   static void setSocket(SocketClient client, SocketConnection socket) {
      client.socket = socket;
   }

   static void setOutput(SocketClient client, DataOutputStream output) {
      client.output = output;
   }

   static WriteQueueRunner getWriteQueue(SocketClient client) {
      return client.writeQueue;
   }

   static void writeMessage(SocketClient client, Packet message) {
      client.writeMessage(message);
   }

   static void closeAll(SocketClient client) {
      client.closeAll();
   }

   /**
    * Applies the same XOR as encryptByte, but on the receive position, which advances separately
    * from the send position.
    */
   static byte decryptByte(SocketClient client, byte value) {
      byte result = (byte) ((client.cipherKey[client.recvKeyPos++] & 255) ^ value & 255);
      if (client.recvKeyPos >= client.cipherKey.length) {
         client.recvKeyPos %= client.cipherKey.length;
      }

      return result;
   }
}
