/*
 * Delayed reconnection step that WebSocketClient.reconnect schedules. When it runs, it checks the
 * client again. If the client is connected, it only logs an error. Otherwise it reads the client's
 * current session and calls connect with the listener captured at scheduling time; if there is no
 * session, it does nothing.
 */
package com.welvodor.websocket;

import com.welvodor.utils.LogUtils;

public final class ReconnectTask implements Runnable {

    public final ConnectListener listener;
    public final WebSocketClient client;
    public final long delay;

    public ReconnectTask(ConnectListener listener, WebSocketClient client, long delay) {
        this.listener = listener;
        this.client = client;
        this.delay = delay;
    }

    @Override
    public final void run() {
        if (client.isConnected()) {
            LogUtils.error("the client " + client.getClass().getSimpleName() + " is connected, reconnect error!");
        } else {
            WebSocketSession session = WebSocketClient.getSession(client);
            if (session != null) {
                session.connect(listener);
            }
        }
    }

}
