/*
 * Applies a remote SDP answer string to a connection as an ANSWER session description; unlike
 * SendOfferTask, it creates nothing in return.
 */
package com.welvodor.facent;

import org.webrtc.SessionDescription;

/**
 * 设置远端应答SDP
 */
public final class SessionAnswerTask implements Runnable {
    public final PeerConnectionSpl connection;
    public final String sdp;

    public SessionAnswerTask(PeerConnectionSpl connection, String sdp) {
        this.connection = connection;
        this.sdp = sdp;
    }

    @Override
    public final void run() {
        connection.applyRemoteSdp(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
    }

}
