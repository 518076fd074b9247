/*
 * Passes the SDP text of each incoming message, with the sender id from the raw message, to the
 * PeerSignalListener's onUserLeft method.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.handlers.AnswerHandler;
import com.welvodor.signalservice.model.Sdp;
import com.welvodor.websocket.model.BaseMessage;
import org.jetbrains.annotations.NotNull;

public final class SdpHandler extends AnswerHandler {
    private RoomManager manager;
    public SdpHandler(RoomManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handle(@NotNull Sdp t) {
        BaseMessage msg = getRawMessage();
        // If the raw message or the listener is missing, the message is dropped, but true is still
        // returned.
        if(msg != null) {
            PeerSignalListener rtc = manager.getRtcListener();
            if (rtc != null) {
                rtc.onUserLeft(msg.getFrom(), t.getSdp());
            }
        }
        return true;
    }
}
