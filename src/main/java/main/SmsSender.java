/*
 * Opens a message connection with the recipient string as its URL, sends one text message
 * addressed to that same string, and closes the connection in a finally block. Success and any
 * caught exception each end in a status line on the game canvas.
 */
package main;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.Strings;

/**
 * Sends a text message to the given address on a worker thread and reports
 * the outcome as a status message.
 */
final class SmsSender implements Runnable {

    private final String recipient;
    private final String body;

    SmsSender(String recipient, String body) {
        this.recipient = recipient;
        this.body = body;
    }

    public final void run() {
        try {
            MessageConnection conn = (MessageConnection)
                    Connector.open(recipient);
            try {
                TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                msg.setAddress(recipient);
                msg.setPayloadText(body);
                conn.send(msg);
            } finally {
                conn.close();
            }
            GameCanvas.showStatus(Strings.smsSentText);
        } catch (Exception e) {
            // Failures while opening, casting, sending or closing all end here.
            GameCanvas.showStatus(Strings.smsFailedText);
        }
    }
}
