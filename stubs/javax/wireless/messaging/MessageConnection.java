/*
 * Stand-in for javax.wireless.messaging.MessageConnection of the Wireless Messaging API (JSR-120),
 * which no registry serves: only what the client calls. MicroEmulator opens it for "sms://" through
 * org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
   String TEXT_MESSAGE = "text";

   Message newMessage(String type);

   void send(Message message) throws IOException;
}
