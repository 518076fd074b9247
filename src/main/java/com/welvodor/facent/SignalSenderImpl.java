package com.welvodor.facent;

import com.welvodor.signalservice.SignalService;
import com.welvodor.websocket.model.Platform;

import java.util.List;

/**
 * 外部Signal代理类实现类，通过调用{@link SignalService}实现消息的最终发送
 */
public final class SignalSenderImpl implements SignalSender {

    /**
     * Each method forwards to SignalService, often under a different name.
     */
    @Override
    public void openConnection(@org.b.a.d_2 String url, @org.b.a.d_2 String from, @org.b.a.d_2 String sid, boolean secure) {
        // Uses SignalService.connect with both ids. connectServer below uses
        // SignalService.openConnection with only the url and secure flag.
        SignalService.INSTANCE.connect(url,from,sid,secure);
    }

    @Override
    public void sendSessionState(@org.b.a.d_2 String from, @org.b.a.d_2 String sid) {
        // Calls SignalService.init with the same two ids; nothing else happens here.
        SignalService.INSTANCE.init(from, sid);
    }

    @Override
    public boolean isUserAvailable(@org.b.a.d_2 String userId) {
        // True when SignalService reports the id as its local user.
        return SignalService.INSTANCE.isLocalUser(userId);
    }

    @Override
    public void connectServer(@org.b.a.d_2 String url, boolean secure) {
        // Maps to SignalService.openConnection, not to connect. Keep the two entry points apart.
        SignalService.INSTANCE.openConnection(url,secure);
    }

    @Override
    public void sendOffer(@org.b.a.d_2 String callKey, @org.b.a.d_2 String description) {
        SignalService.INSTANCE.sendOffer(callKey,description);
    }

    @Override
    public void sendAnswer(@org.b.a.d_2 String from, @org.b.a.d_2 String description) {
        SignalService.INSTANCE.sendAnswer(from,description);
    }

    @Override
    public void removeCandidates(@org.b.a.d_2 List<String> receivers, int role, @org.b.a.d_2 String sdpMid, @org.b.a.d_2 String sdp) {
        // Sent as a candidate removal notice to the listed receivers.
        SignalService.INSTANCE.sendCandidateRemoval(receivers,role,sdpMid,sdp);
    }

    @Override
    public void sendPlatform(@org.b.a.d_2 Platform platform) {
        // Stores the platform through SignalService.setPlatform.
        SignalService.INSTANCE.setPlatform(platform);
    }

    @Override
    public void sendCandidates(@org.b.a.d_2 List<String> receivers, int role, @org.b.a.d_2 String sdpMid, @org.b.a.d_2 String sdp) {
        SignalService.INSTANCE.sendCandidate(receivers, role, sdpMid, sdp);
    }

    @Override
    public void sendFps(@org.b.a.d_2 String from, float fps) {
        // Sent as a remote fps report through sendRemoteFps.
        SignalService.INSTANCE.sendRemoteFps(from, fps);
    }

    @Override
    public void setMediaEnabled(@org.b.a.d_2 String id, @org.b.a.d_2 String accept, boolean enable) {
        // Forwarded as an enable-user-stream request for the given id.
        SignalService.INSTANCE.enableUserStream(id,accept,enable);
    }
}
