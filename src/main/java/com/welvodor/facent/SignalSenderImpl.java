/*
 * Implements SignalSender by delegating each method one-to-one to the SignalService singleton,
 * adding no state, checks or threading of its own. Several calls map to differently named service
 * methods, and those mappings are where to look when tracing behaviour.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.SignalService;
import com.welvodor.websocket.model.Platform;

import java.util.List;

/**
 * 外部Signal代理类实现类，通过调用{@link SignalService}实现消息的最终发送
 */
public final class SignalSenderImpl implements SignalSender {

    @Override
    public void openConnection(@org.jetbrains.annotations.NotNull String url, @org.jetbrains.annotations.NotNull String from, @org.jetbrains.annotations.NotNull String sid, boolean secure) {
        // from and sid fill the userId and deviceId slots of the interface and are passed in the
        // same order.
        SignalService.INSTANCE.connect(url,from,sid,secure);
    }

    @Override
    public void sendSessionState(@org.jetbrains.annotations.NotNull String from, @org.jetbrains.annotations.NotNull String sid) {
        // Session state maps to SignalService.init with the same two ids.
        SignalService.INSTANCE.init(from, sid);
    }

    @Override
    public boolean isUserAvailable(@org.jetbrains.annotations.NotNull String userId) {
        // Availability maps to isLocalUser, and its result is returned unchanged.
        return SignalService.INSTANCE.isLocalUser(userId);
    }

    @Override
    public void connectServer(@org.jetbrains.annotations.NotNull String url, boolean secure) {
        // connectServer maps to the service's openConnection, while openConnection above maps to
        // connect.
        SignalService.INSTANCE.openConnection(url,secure);
    }

    @Override
    public void sendOffer(@org.jetbrains.annotations.NotNull String callKey, @org.jetbrains.annotations.NotNull String description) {
        SignalService.INSTANCE.sendOffer(callKey,description);
    }

    @Override
    public void sendAnswer(@org.jetbrains.annotations.NotNull String from, @org.jetbrains.annotations.NotNull String description) {
        SignalService.INSTANCE.sendAnswer(from,description);
    }

    @Override
    public void removeCandidates(@org.jetbrains.annotations.NotNull List<String> receivers, int role, @org.jetbrains.annotations.NotNull String sdpMid, @org.jetbrains.annotations.NotNull String sdp) {
        // Removal maps to sendCandidateRemoval with the arguments in the same order.
        SignalService.INSTANCE.sendCandidateRemoval(receivers,role,sdpMid,sdp);
    }

    @Override
    public void sendPlatform(@org.jetbrains.annotations.NotNull Platform platform) {
        // The platform is set on the service rather than sent through a send method.
        SignalService.INSTANCE.setPlatform(platform);
    }

    @Override
    public void sendCandidates(@org.jetbrains.annotations.NotNull List<String> receivers, int role, @org.jetbrains.annotations.NotNull String sdpMid, @org.jetbrains.annotations.NotNull String sdp) {
        SignalService.INSTANCE.sendCandidate(receivers, role, sdpMid, sdp);
    }

    @Override
    public void sendFps(@org.jetbrains.annotations.NotNull String from, float fps) {
        SignalService.INSTANCE.sendRemoteFps(from, fps);
    }

    @Override
    public void setMediaEnabled(@org.jetbrains.annotations.NotNull String id, @org.jetbrains.annotations.NotNull String accept, boolean enable) {
        // accept is passed as the second argument to enableUserStream.
        SignalService.INSTANCE.enableUserStream(id,accept,enable);
    }
}
