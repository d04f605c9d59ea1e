/*
 * Stand-in for a phone's SMS device: the connection MicroEmulator's Connector.open finds for the
 * "sms" scheme (it loads org.microemu.cldc.<scheme>.Connection). Each text sent is appended as one
 * line, "address<TAB>text" (line breaks in the text written as \n), to the outbox file named by the
 * system property sms.outbox (default target/sms-outbox.txt). Nothing is sent anywhere, and no
 * purchase by text message is ever credited by it.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
   private String address;

   public javax.microedition.io.Connection open(String name) throws IOException {
      Connection connection = new Connection();
      connection.address = name.startsWith("sms://") ? name.substring(6) : name;
      return connection;
   }

   public Message newMessage(String type) {
      // Only text messages are made here. In this stub, BINARY_MESSAGE throws
      // IllegalArgumentException, unlike a JSR-120 MessageConnection, which creates a binary
      // message for it.
      if (!TEXT_MESSAGE.equals(type)) {
         throw new IllegalArgumentException(type);
      }
      Text message = new Text();
      message.setAddress(this.address);
      return message;
   }

   public void send(Message message) throws IOException {
      if (this.address == null) {
         throw new IOException("connection closed");
      }
      String text = ((TextMessage) message).getPayloadText();
      String line = message.getAddress() + "\t" + (text == null ? "" : text.replace("\n", "\\n")) + "\n";
      synchronized (Connection.class) {
         Writer out = new OutputStreamWriter(new FileOutputStream(System.getProperty("sms.outbox", "target/sms-outbox.txt"), true), "UTF-8");
         try {
            out.write(line);
         } finally {
            out.close();
         }
      }
   }

   public void close() {
      this.address = null;
   }

   private static final class Text implements TextMessage {
      private String address;
      private String text;

      public void setAddress(String address) {
         this.address = address != null && address.startsWith("sms://") ? address.substring(6) : address;
      }

      public String getAddress() {
         return this.address;
      }

      public void setPayloadText(String text) {
         this.text = text;
      }

      public String getPayloadText() {
         return this.text;
      }
   }
}
