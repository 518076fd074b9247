/*
 * Passes socket connection events on to a ConnectListener. Once the connection opens, it also
 * sends the register request through SignalService for that same listener, which receives the
 * register outcome through onClosed rather than through socket close events.
 */
package com.welvodor.signalservice;

import com.welvodor.websocket.ConnectListener;

import org.jetbrains.annotations.Nullable;

public final class ListenerForwarder implements ConnectListener {
    public final ConnectListener listener;

    public ListenerForwarder(ConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen() {
        listener.onOpen();
        SignalService.INSTANCE.register(listener);
    }

    @Override
    public void onFailure(@Nullable String message) {
        listener.onFailure(message);
    }

    @Override
    public void onClosed(int err, @Nullable String msg) {
    }

    @Override
    public void onReconnect() {
        listener.onReconnect();
    }
}
