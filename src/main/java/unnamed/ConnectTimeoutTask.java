/*
 * Watches one connect attempt: after 20 seconds, if the client is still connecting, it closes the
 * socket, clears both flags, sets closing so ConnectTask's failure path stays silent, and reports
 * the failure.
 */
package unnamed;

import javax.microedition.io.Connection;

final class ConnectTimeoutTask implements Runnable {
    private ConnectTask task;

    ConnectTimeoutTask(ConnectTask connectTask) {
        this.task = connectTask;
    }

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException ignored) {
        }

        if (this.task.owner.connecting) {
            try {
                ((Connection) SocketClient.getSocket(this.task.owner)).close();
            } catch (Exception ignored) {
            }

            SocketClient.closing = true;
            this.task.owner.connecting = false;
            this.task.owner.connected = false;
            this.task.owner.listener.onConnectFailed();
        }
    }
}
