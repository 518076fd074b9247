package com.welvodor.facent;

import com.welvodor.signalservice.model.EnableUserStream;

import org.jetbrains.annotations.NotNull;
import org.webrtc.IceCandidate;

/**
 * Peer 信令事件监听。
 */
public interface PeerSignalListener {

    /**
     * FrameAdaptTask calls this once per connection on every tick, using the connection key.
     */
    void onRenderFpsUpdate(@NotNull String peerUserId, float fps);

    void onRemoteIceCandidate(@NotNull String peerUserId, @NotNull IceCandidate candidate);

    void onEnableUserStream(@NotNull String userId, @NotNull EnableUserStream stream);

    void onUserLeft(@NotNull String leavingUserId, @NotNull String reason);

    void onRoomMessage(@NotNull String message, @NotNull String from);

    void onLocalIceCandidate(@NotNull String peerUserId, @NotNull IceCandidate candidate);
}
