/*
 * Forwards each incoming candidate message to the manager's current PeerSignalListener as a remote
 * ICE candidate, tagged with the sender id from the raw message.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.handlers.CandidateHandler;
import com.welvodor.signalservice.model.Candidate;
import com.welvodor.websocket.model.BaseMessage;
import org.jetbrains.annotations.NotNull;
import org.webrtc.IceCandidate;

public final class RemoteCandidateHandler extends CandidateHandler {
    private RoomManager manager;
    public RemoteCandidateHandler(RoomManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handle(@NotNull Candidate t) {
        BaseMessage msg = getRawMessage();
        if(msg != null) {
            PeerSignalListener rtc = manager.getRtcListener();
            if (rtc != null) {
                // IceCandidate takes the candidate's id as sdpMid, its label as the m-line index
                // and its candidate string as the SDP line.
                rtc.onRemoteIceCandidate(msg.getFrom(), new IceCandidate(t.getId(), t.getLabel(), t.getCandidate()));
            }
        }
        return true;
    }
}
