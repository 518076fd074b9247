/*
 * Callback contract for events from one peer connection: creation, messages, ICE candidates added
 * or removed, session descriptions, remote video, stats, errors, and the closed, disconnected and
 * failed end states. onPeerError carries a numeric peer id next to its text code and message.
 */
package com.welvodor.facent;

import org.jetbrains.annotations.NotNull;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

/**
 * Peer 事件监听接口。
 */
public interface PeerEventListener {
    void onPeerCreated(@NotNull String userId);
    void onPeerMessage(@NotNull String selfId, @NotNull String userId);
    void onIceCandidate(@NotNull String selfId, @NotNull IceCandidate candidate);
    void onIceCandidatesRemoved(@NotNull String selfId, @NotNull IceCandidate[] candidates);
    void onSessionDescription(@NotNull String selfId, boolean isOffer,
                              @NotNull SessionDescription sdp);
    void onRemoteStream(@NotNull String streamId, @NotNull HCVideoTrack videoTrack);
    void onPeerStats(@NotNull String userId, @NotNull StatsReport[] reports);
    void onPeerError(@NotNull String errorCode, int peerId, @NotNull String errorMessage);

    void onPeerClosed(@NotNull String userId);

    void onPeerDisconnected(@NotNull String userId);

    void onPeerFailed(@NotNull String userId);
}
