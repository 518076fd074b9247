package com.welvodor.facent;

import com.welvodor.signalservice.model.EnableUserStream;

import org.jetbrains.annotations.NotNull;
import org.webrtc.IceCandidate;

/**
 * Peer 信令事件监听。
 */
public interface PeerSignalListener {

    /**
     * RemoteFpsHandler calls this with the fps a peer reports for our video, keyed by its user id.
     */
    void onRenderFpsUpdate(@NotNull String peerUserId, float fps);

    void onRemoteIceCandidate(@NotNull String peerUserId, @NotNull IceCandidate candidate);

    void onEnableUserStream(@NotNull String userId, @NotNull EnableUserStream stream);

    void onUserLeft(@NotNull String leavingUserId, @NotNull String reason);

    void onRoomMessage(@NotNull String message, @NotNull String from);

    void onLocalIceCandidate(@NotNull String peerUserId, @NotNull IceCandidate candidate);
}
