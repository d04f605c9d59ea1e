/*
 * Part of the stand-in game server (see GameServer): a message's payload, written as the client's
 * DataInputStream reads it.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

final class Reply extends DataOutputStream {
   Reply() {
      super(new ByteArrayOutputStream());
   }

   byte[] bytes() {
      return ((ByteArrayOutputStream) this.out).toByteArray();
   }
}
