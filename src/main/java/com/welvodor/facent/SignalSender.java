package com.welvodor.facent;

import com.welvodor.websocket.model.Platform;

import java.util.List;

/**
 * Outgoing signalling operations; SignalSenderImpl routes each one to SignalService.
 */
public interface SignalSender {

    /**
     * 打开连接
     */
    void openConnection(@org.b.a.d_2 String url, @org.b.a.d_2 String userId, @org.b.a.d_2 String deviceId, boolean secure);

    /**
     * Same userId and deviceId pair as openConnection; the implementation names them from and sid.
     */
    void sendSessionState(@org.b.a.d_2 String userId, @org.b.a.d_2 String deviceId);

    boolean isUserAvailable(@org.b.a.d_2 String userId);

    void connectServer(@org.b.a.d_2 String url, boolean secure);

    void sendOffer(@org.b.a.d_2 String callKey, @org.b.a.d_2 String description);

    void sendAnswer(@org.b.a.d_2 String from, @org.b.a.d_2 String description);

    /**
     * Takes the same receivers, role, sdpMid and sdp arguments as sendCandidates.
     */
    void removeCandidates(@org.b.a.d_2 List<String> receivers, int role, @org.b.a.d_2 String sdpMid, @org.b.a.d_2 String sdp);

    void sendPlatform(@org.b.a.d_2 Platform platform);

    void sendCandidates(
            @org.b.a.d_2 List<String> receivers, int role, @org.b.a.d_2 String sdpMid, @org.b.a.d_2 String sdp);

    void sendFps(@org.b.a.d_2 String from, float fps);

    void setMediaEnabled(@org.b.a.d_2 String id, @org.b.a.d_2 String accept, boolean enable);
}
