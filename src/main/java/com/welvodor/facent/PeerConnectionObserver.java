package com.welvodor.facent;

import com.welvodor.utils.LogUtils;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * Routes peer connection events to WRManager and the call listener; several events are only
 * logged.
 */
public final class PeerConnectionObserver implements PeerEventListener {

    @Override
    public void onSessionDescription(@org.b.a.d_2 String peerKey, boolean offer, @org.b.a.d_2 SessionDescription sessionDescription) {
        // A local offer goes out as an offer; anything else goes out as an answer.
        if (offer) {
            WRManager.access$sendOffer(WRManager.INSTANCE, peerKey, sessionDescription);
        } else {
            WRManager.access$sendAnswer(WRManager.INSTANCE, peerKey, sessionDescription);
        }
    }

    @Override
    public void onPeerClosed(@org.b.a.d_2 String peerKey) {
        LogUtils.debug("on ice candidate disconnected, key: " + peerKey);
        // A closed peer hangs up the call for that key.
        WRManager.INSTANCE.hangUpCall(peerKey);
    }

    @Override
    public void onPeerDisconnected(@org.b.a.d_2 String peerKey) {
        // Only drainCacheIceCandidates runs for the key; the call is not ended here.
        WRManager.INSTANCE.drainCacheIceCandidates(peerKey);
    }

    @Override
    public void onPeerFailed(@org.b.a.d_2 String peerKey) {
        // A failure is only logged; there is no hang-up and no error report.
        LogUtils.debug("on peer connection closed, key: " + peerKey);
    }

    @Override
    public void onIceCandidate(@org.b.a.d_2 String peerKey, @org.b.a.d_2 IceCandidate c) {
        LogUtils.debug("on ice candidate, key: " + peerKey);
        WRManager.access$sendCandidate(WRManager.INSTANCE, peerKey, c);
    }

    @Override
    public void onIceCandidatesRemoved(@org.b.a.d_2 String peerKey, @org.b.a.d_2 IceCandidate[] iceCandidates) {
        // Removals are only logged; nothing is signalled to the remote side.
        LogUtils.debug("on ice candidate removed, key: " + peerKey);
    }

    @Override
    public void onPeerCreated(@org.b.a.d_2 String peerKey) {
        LogUtils.debug("on ice candidate connected, key: " + peerKey);
        CallListener listener = WRManager.access$getCallListener$p(WRManager.INSTANCE);
        if (listener != null) {
            listener.onCallOn(peerKey);
        }

    }

    @Override
    public void onPeerError(@org.b.a.d_2 String peerKey, int code, @org.b.a.d_2 String description) {
        LogUtils.debug("on ice connect failed, key: " + peerKey + ", error: " + description);
        // Ends the call, passing the error code and a prefixed description.
        WRManager.INSTANCE.handleCallEnd(peerKey, code, "peer connection error: " + description);
    }

    @Override
    public void onPeerStats(@org.b.a.d_2 String peerKey, @org.b.a.d_2 StatsReport[] statsReports) {
        LogUtils.debug("on peer connection closed, key: " + peerKey);
    }

    @Override
    public void onPeerMessage(@org.b.a.d_2 String peerKey, @org.b.a.d_2 String msg) {
        LogUtils.debug("on peer connection error, key: " + peerKey);
    }

    @Override
    public void onRemoteStream(@org.b.a.d_2 String peerKey, @org.b.a.d_2 HCVideoTrack remoteVideoTrack) {
        // The remote track is dropped when no call listener is set.
        CallListener listener = WRManager.access$getCallListener$p(WRManager.INSTANCE);
        if (listener != null) {
            listener.onCallRemoteStream(peerKey, remoteVideoTrack);
        }

    }
}
