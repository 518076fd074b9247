/*
 * Receives per-peer connection events and routes them to WRManager or to the app's CallListener,
 * keyed by the peer key string. Local session descriptions and local ICE candidates go out through
 * WRManager's signalling methods. A closed peer hangs up the call, an error ends it with its code,
 * and a disconnect drains that peer's cached candidates. Peer creation and arrival of a remote
 * video track are reported to the listener, while failure, candidate removal, stats and peer
 * messages are only logged.
 */
package com.welvodor.facent;

import com.welvodor.utils.LogUtils;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public final class PeerConnectionObserver implements PeerEventListener {

    @Override
    public void onSessionDescription(@org.jetbrains.annotations.NotNull String peerKey, boolean offer, @org.jetbrains.annotations.NotNull SessionDescription sessionDescription) {
        // The offer flag selects the signalling path: true sends the local description as an
        // offer, false sends it as an answer.
        if (offer) {
            WRManager.INSTANCE.sendOffer$facent_release(peerKey, sessionDescription);
        } else {
            WRManager.INSTANCE.sendAnswer$facent_release(peerKey, sessionDescription);
        }
    }

    @Override
    public void onPeerClosed(@org.jetbrains.annotations.NotNull String peerKey) {
        LogUtils.debug("on ice candidate disconnected, key: " + peerKey);
        // Closing goes through hangUpCall rather than handleCallEnd, so no error code or reason
        // accompanies it.
        WRManager.INSTANCE.hangUpCall$facent_release(peerKey);
    }

    @Override
    public void onPeerDisconnected(@org.jetbrains.annotations.NotNull String peerKey) {
        // A disconnect does not end the call here; it only hands the peer key to
        // drainCacheIceCandidates.
        WRManager.INSTANCE.drainCacheIceCandidates$facent_release(peerKey);
    }

    @Override
    public void onPeerFailed(@org.jetbrains.annotations.NotNull String peerKey) {
        LogUtils.debug("on peer connection closed, key: " + peerKey);
    }

    @Override
    public void onIceCandidate(@org.jetbrains.annotations.NotNull String peerKey, @org.jetbrains.annotations.NotNull IceCandidate c) {
        LogUtils.debug("on ice candidate, key: " + peerKey);
        WRManager.INSTANCE.sendCandidate$facent_release(peerKey, c);
    }

    @Override
    public void onIceCandidatesRemoved(@org.jetbrains.annotations.NotNull String peerKey, @org.jetbrains.annotations.NotNull IceCandidate[] iceCandidates) {
        LogUtils.debug("on ice candidate removed, key: " + peerKey);
    }

    @Override
    public void onPeerCreated(@org.jetbrains.annotations.NotNull String peerKey) {
        LogUtils.debug("on ice candidate connected, key: " + peerKey);
        CallListener listener = WRManager.INSTANCE.getCallListener$facent_release();
        // With no listener registered, the connected event is dropped silently, and remote streams
        // are treated the same way below.
        if (listener != null) {
            listener.onCallOn(peerKey);
        }

    }

    @Override
    public void onPeerError(@org.jetbrains.annotations.NotNull String peerKey, int code, @org.jetbrains.annotations.NotNull String description) {
        LogUtils.debug("on ice connect failed, key: " + peerKey + ", error: " + description);
        // The code is passed through unchanged and the description is prefixed, so "ICE failed"
        // reaches handleCallEnd as "peer connection error: ICE failed".
        WRManager.INSTANCE.handleCallEnd$facent_release(peerKey, code, "peer connection error: " + description);
    }

    @Override
    public void onPeerStats(@org.jetbrains.annotations.NotNull String peerKey, @org.jetbrains.annotations.NotNull StatsReport[] statsReports) {
        LogUtils.debug("on peer connection closed, key: " + peerKey);
    }

    @Override
    public void onPeerMessage(@org.jetbrains.annotations.NotNull String peerKey, @org.jetbrains.annotations.NotNull String msg) {
        LogUtils.debug("on peer connection error, key: " + peerKey);
    }

    @Override
    public void onRemoteStream(@org.jetbrains.annotations.NotNull String peerKey, @org.jetbrains.annotations.NotNull HCVideoTrack remoteVideoTrack) {
        CallListener listener = WRManager.INSTANCE.getCallListener$facent_release();
        if (listener != null) {
            listener.onCallRemoteStream(peerKey, remoteVideoTrack);
        }

    }
}
