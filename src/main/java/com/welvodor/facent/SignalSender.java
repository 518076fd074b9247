/*
 * Outgoing signalling contract used by the call layer to reach the signal server. It covers
 * opening and connecting, registering session state and platform, sending offers, answers,
 * candidate additions and removals, fps reports, and media enable requests. SignalSenderImpl
 * implements each call by forwarding it to SignalService.
 */
package com.welvodor.facent;

import com.welvodor.websocket.model.Platform;

import java.util.List;

public interface SignalSender {

    /**
     * 打开连接
     */
    void openConnection(@org.jetbrains.annotations.NotNull String url, @org.jetbrains.annotations.NotNull String userId, @org.jetbrains.annotations.NotNull String deviceId, boolean secure);

    /**
     * Implemented by initialising the signal service with the same user and device ids.
     */
    void sendSessionState(@org.jetbrains.annotations.NotNull String userId, @org.jetbrains.annotations.NotNull String deviceId);

    /**
     * Backed by SignalService.isLocalUser in the implementation, so the answer is whether the id
     * counts as the local user.
     */
    boolean isUserAvailable(@org.jetbrains.annotations.NotNull String userId);

    void connectServer(@org.jetbrains.annotations.NotNull String url, boolean secure);

    void sendOffer(@org.jetbrains.annotations.NotNull String callKey, @org.jetbrains.annotations.NotNull String description);

    void sendAnswer(@org.jetbrains.annotations.NotNull String from, @org.jetbrains.annotations.NotNull String description);

    /**
     * Removals and additions share one shape: a receiver list, a role number, the media section id
     * and the candidate SDP line.
     */
    void removeCandidates(@org.jetbrains.annotations.NotNull List<String> receivers, int role, @org.jetbrains.annotations.NotNull String sdpMid, @org.jetbrains.annotations.NotNull String sdp);

    void sendPlatform(@org.jetbrains.annotations.NotNull Platform platform);

    void sendCandidates(
            @org.jetbrains.annotations.NotNull List<String> receivers, int role, @org.jetbrains.annotations.NotNull String sdpMid, @org.jetbrains.annotations.NotNull String sdp);

    /**
     * Sends an fps value attributed to the given sender id.
     */
    void sendFps(@org.jetbrains.annotations.NotNull String from, float fps);

    void setMediaEnabled(@org.jetbrains.annotations.NotNull String id, @org.jetbrains.annotations.NotNull String accept, boolean enable);
}
