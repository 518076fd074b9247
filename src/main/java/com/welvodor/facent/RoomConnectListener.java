/*
 * Sits between the retry handler and the caller's SsConnectListener and keeps RoomManager's
 * handler registration in step with the connection. On connect it registers the handlers. On
 * disconnect it clears the user and stream listeners and removes the handlers before it notifies
 * the caller.
 */
package com.welvodor.facent;

import org.jetbrains.annotations.Nullable;

public final class RoomConnectListener implements SsConnectListener {
    private SsConnectListener listener;

    public RoomConnectListener(RoomManager manager, SsConnectListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    private RoomManager manager;
    @Override
    public void onConnected() {
        manager.registerHandlers();
        if(listener != null){
            listener.onConnected();
        }
    }

    @Override
    public void onDisconnected(int errorCode, @Nullable String reason) {
        manager.getUserListeners().clear();
        manager.getStreamListeners().clear();
        manager.unregisterHandlers();
        if(listener != null){
            listener.onDisconnected(errorCode, reason);
        }
    }
}
