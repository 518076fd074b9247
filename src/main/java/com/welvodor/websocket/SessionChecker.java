/*
 * Background loop that, every 100 ms while the session is CONNECTED and the running flag is set,
 * retries requests whose deadline has passed. It also drops the connection when no pong has
 * arrived within the pong timeout. It reads the session's sendQueue and lastPongTime, which
 * SocketEventListener updates from the socket's callbacks.
 */
package com.welvodor.websocket;

import com.welvodor.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class SessionChecker extends WebSocketSession.StoppableThread {

    private final WebSocketSession client;

    public SessionChecker(WebSocketSession client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.isDebug()) {
            LogUtils.debug("checker thread is running");
        }

        while(isRunning() && client.isConnected()) {
            // pending requests whose timeout has passed
            List list = new ArrayList();
            for (Object element : client.sendQueue) {
                SessionCarrier carrier = (SessionCarrier) element;
                boolean endTime = carrier.getSendTime() + carrier.getTimeout() < System.currentTimeMillis();
                if (endTime) {
                    list.add(element);
                }
            }

            for (Object element : list) {
                client.retry((SessionCarrier) element);
            }

            // A pong timeout of 0 turns the check off; with 10000, ten seconds without a pong
            // since connecting or the last pong ends the session.
            if (client.getPongTimeout() != 0L && System.currentTimeMillis() - client.lastPongTime > client.getPongTimeout()) {
                if (client.isDebug()) {
                    LogUtils.error("can not get Pong from server, and break the connection");
                }
                client.disconnect();
                // cleanup stops this thread's flag and sets DISCONNECT, so the loop exits after
                // this pass.
                client.cleanup();
            }

            try {
                Thread.sleep(100L);
            } catch (Exception e) {
            }
        }

        if (client.isDebug()) {
            LogUtils.debug("checker thread is stop");
        }
    }
}
