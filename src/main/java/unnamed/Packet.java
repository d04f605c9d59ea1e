/*
 * One protocol message: a type byte plus a body that is either written through getOutput
 * (type-only constructor) or read through getInput (type-and-bytes constructor). The no-argument
 * form has neither stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Packet {
   public byte type;
   private ByteArrayOutputStream byteOut = null;
   private DataOutputStream dataOut = null;
   private ByteArrayInputStream byteIn = null;
   private DataInputStream dataIn = null;

   public Packet() {
   }

   public Packet(byte type) {
      this.type = type;
      this.byteOut = new ByteArrayOutputStream();
      this.dataOut = new DataOutputStream(this.byteOut);
   }

   public Packet(byte type, byte[] data) {
      this.type = type;
      this.byteIn = new ByteArrayInputStream(data);
      this.dataIn = new DataInputStream(this.byteIn);
   }

   /**
    * Works only for packets built with the type-only constructor; on the others byteOut is null.
    */
   public final byte[] toByteArray() {
      return this.byteOut.toByteArray();
   }

   public final DataInputStream getInput() {
      return this.dataIn;
   }

   public final DataOutputStream getOutput() {
      return this.dataOut;
   }

   /**
    * Closing the output does not clear the byte buffer, so toByteArray still returns the body
    * afterwards.
    */
   public final void close() {
      try {
         if (this.dataIn != null) {
            this.dataIn.close();
         }

         if (this.dataOut != null) {
            this.dataOut.close();
         }
      } catch (IOException ignored) {
      }

   }
}
