/*
 * Stand-in for javax.wireless.messaging.Message of the Wireless Messaging API (JSR-120), which no
 * registry serves: only what the client calls.
 */
package javax.wireless.messaging;

public interface Message {
   void setAddress(String address);

   String getAddress();
}
