/*
 * Stand-in for javax.wireless.messaging.TextMessage of the Wireless Messaging API (JSR-120), which
 * no registry serves: only what the client calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
   void setPayloadText(String text);

   String getPayloadText();
}
