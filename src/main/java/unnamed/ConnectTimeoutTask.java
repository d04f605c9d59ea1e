package unnamed;

import javax.microedition.io.Connection;

final class ConnectTimeoutTask implements Runnable {
    private ConnectTask owner;

    ConnectTimeoutTask(ConnectTask connectTask) {
        this.owner = connectTask;
    }

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException ignored) {
        }

        if (this.owner.owner.connecting) {
            try {
                ((Connection) SocketClient.getSocket(this.owner.owner)).close();
            } catch (Exception ignored) {
            }

            SocketClient.closing = true;
            this.owner.owner.connecting = false;
            this.owner.owner.connected = false;
            this.owner.owner.listener.onConnectFailed();
        }
    }
}
