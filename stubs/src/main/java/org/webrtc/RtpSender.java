package org.webrtc;

import java.util.ArrayList;

/**
 * Stand-in for WebRTC's RtpSender (its constructor reads the native sender): it holds the track
 * that the stand-in PeerConnection added. No media is sent.
 */
public class RtpSender {
    private final MediaStreamTrack track;

    RtpSender(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }

    public String id() {
        return track.id();
    }

    public RtpParameters getParameters() {
        return new RtpParameters("", null, null, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    public boolean setParameters(RtpParameters parameters) {
        return true;
    }

    public void dispose() {
    }
}
