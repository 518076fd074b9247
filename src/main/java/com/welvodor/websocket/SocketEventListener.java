/*
 * Routes the WebSocket client library's events into WebSocketSession. Connect errors and
 * disconnects end in cleanup, a completed connect goes to handleConnected, non-empty text goes to
 * handleMessage, and pongs refresh lastPongTime. The session's failed flag links the events:
 * onError sets it, a later non-empty text message clears it, and a disconnect while it is set
 * reports a failure to the connect listener before cleanup. Most events are logged only while the
 * session's debug flag is on.
 */
package com.welvodor.websocket;

import android.text.TextUtils;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.welvodor.utils.LogUtils;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;

public final class SocketEventListener extends WebSocketAdapter {

    private final WebSocketSession<?> owner;

    public SocketEventListener(WebSocketSession<?> owner){
        this.owner = owner;
    }

    @Override
    public void onConnectError(@Nullable WebSocket webSocket, @Nullable WebSocketException exception) {
        if (owner.isDebug()){
            LogUtils.debug("onConnectError");
        }
        ConnectListener listener = owner.getListener();
        if (listener != null) {
            // Reported before cleanup, because cleanup clears the session's listener and calls its
            // onReconnect.
            listener.onFailure("websocket connect error:" + (exception != null ? exception.getMessage() : null));
        }
        owner.cleanup();
    }

    @Override
    public void onError(@Nullable WebSocket webSocket, @Nullable WebSocketException exception) {
        if (owner.isDebug()){
            Object error = exception != null ? exception.getError() : null;
            LogUtils.error("onError:" + (error != null ? error : ""));
        }

        // Only records the error; the failure is reported once, by onDisconnected.
        owner.failed = true;
    }

    @Override
    public void onPongFrame(@Nullable WebSocket webSocket, @Nullable WebSocketFrame frame) {
        if (owner.isDebug()){
            LogUtils.debug("onPongFrame");
        }

        // SessionChecker compares this time with the clock to detect a server that stopped
        // answering pings.
        owner.lastPongTime = System.currentTimeMillis();
    }

    @Override
    public void onPingFrame(@Nullable WebSocket webSocket, @Nullable WebSocketFrame frame) {
        if (owner.isDebug()){
            LogUtils.debug("onPingFrame");
        }
    }


    @Override
    public void onConnected(@Nullable WebSocket webSocket, @Nullable Map<String, List<String>> headers) {
        if (owner.isDebug()){
            LogUtils.debug("onConnected");
        }

        owner.handleConnected();
    }

    @Override
    public void onDisconnected(@Nullable WebSocket webSocket, @Nullable WebSocketFrame closedFrame, @Nullable WebSocketFrame clientFrame, boolean closedByServer) {
        if (owner.isDebug()){
            LogUtils.debug("onDisconnected");
        }
        // failed is set only by onError and cleared by a text message, connect, disconnect or
        // cleanup, so a close after a normal exchange is not reported as a failure.
        if (owner.failed){
            ConnectListener listener = owner.getListener();
            if (listener != null) {
                listener.onFailure("websocket error when connected");
            }

        }
        owner.cleanup();
    }


    @Override
    public void onCloseFrame(@Nullable WebSocket webSocket, @Nullable WebSocketFrame frame) {
        if (owner.isDebug()){
            LogUtils.debug("onCloseFrame");
        }
    }

    @Override
    public void onTextMessage(@Nullable WebSocket webSocket, @Nullable String text) {
        if (owner.isDebug()){
            LogUtils.debug("onTextMessage:" + text);
        }

        // Null or empty text is ignored and leaves failed as it was.
        if (!TextUtils.isEmpty(text)) {
            owner.handleMessage(text);
            // If handleMessage throws, this line is skipped and the exception goes to
            // handleCallbackError.
            owner.failed = false;
        }
    }

    /**
     * An exception thrown by a message handler reaches the library, which reports it here.
     */
    @Override
    public void handleCallbackError(@Nullable WebSocket webSocket, @Nullable Throwable cause) {
        // Logged whatever the debug flag says.
        LogUtils.error("websocket callback error: " + cause);
    }

    @Override
    public void onSendError(@Nullable WebSocket webSocket, @Nullable WebSocketException exception, @Nullable WebSocketFrame frame) {
        if (owner.isDebug()){
            LogUtils.error("onSendError:" + (frame != null ? frame.getPayloadText() : null));
        }
    }
}
