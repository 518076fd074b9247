/*
 * Hands each enable-user-stream message, with its sender id from the raw message, to the manager's
 * current PeerSignalListener.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.handlers.EnableUserStreamHandler;
import com.welvodor.signalservice.model.EnableUserStream;
import com.welvodor.websocket.model.BaseMessage;
import org.jetbrains.annotations.NotNull;

public final class UserStreamHandler extends EnableUserStreamHandler {
    private RoomManager manager;
    public UserStreamHandler(RoomManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean subHandle(@NotNull EnableUserStream t) {
        BaseMessage msg = getRawMessage();
        // The listener is looked up for each message, so one set later through setRtcListener
        // receives later messages. With no listener, the message is dropped and true is still
        // returned.
        if (msg != null) {
            PeerSignalListener rtc = manager.getRtcListener();
            if (rtc != null) {
                rtc.onEnableUserStream(msg.getFrom(), t);
            }
        }
        return true;
    }
}
