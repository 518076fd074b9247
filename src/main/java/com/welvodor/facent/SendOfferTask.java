/*
 * Applies a remote SDP offer to a connection and then asks it to create an answer; the order
 * matters because the answer is generated against the offer just applied.
 */
package com.welvodor.facent;

import org.webrtc.SessionDescription;

public final class SendOfferTask implements Runnable {
    public final PeerConnectionSpl connection;
    public final String sdp;

    public SendOfferTask(PeerConnectionSpl connection, String sdp) {
        this.connection = connection;
        this.sdp = sdp;
    }

    @Override
    public final void run() {
        this.connection.applyRemoteSdp(new SessionDescription(SessionDescription.Type.OFFER, this.sdp));
        this.connection.createAnswer();
    }
}
