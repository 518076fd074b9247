/*
 * Routes incoming signalling events to WRManager and to per-peer connections, keyed by session or
 * user id. SDP and candidate messages pass straight to WRManager's matching message methods. Fps
 * updates rescale a connection's bitrate. Enable-stream requests add or remove local audio or
 * video on a single connection, but only once WRManager is prepared.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.model.EnableUserStream;
import com.welvodor.utils.LogUtils;
import org.webrtc.IceCandidate;
import org.webrtc.VideoTrack;

public final class SignalMessageDispatcher implements PeerSignalListener {

    @Override
    public void onRoomMessage(@org.jetbrains.annotations.NotNull String sessionId, @org.jetbrains.annotations.NotNull String sdp) {
        WRManager.INSTANCE.offerMessage$facent_release(sessionId, sdp);
    }

    @Override
    public void onUserLeft(@org.jetbrains.annotations.NotNull String sessionId, @org.jetbrains.annotations.NotNull String sdp) {
        // This callback forwards to answerMessage, so the SDP arriving here is handled as the
        // remote answer.
        WRManager.INSTANCE.answerMessage$facent_release(sessionId, sdp);
    }

    @Override
    public void onRemoteIceCandidate(@org.jetbrains.annotations.NotNull String sessionId, @org.jetbrains.annotations.NotNull IceCandidate candidate) {
        WRManager.INSTANCE.candidateMessage$facent_release(sessionId, candidate);
    }

    @Override
    public void onLocalIceCandidate(@org.jetbrains.annotations.NotNull String sessionId, @org.jetbrains.annotations.NotNull IceCandidate candidate) {
        // This callback forwards to candidateRemoveMessage, so the candidate is handled as one to
        // withdraw.
        WRManager.INSTANCE.candidateRemoveMessage$facent_release(sessionId, candidate);
    }

    @Override
    public void onRenderFpsUpdate(@org.jetbrains.annotations.NotNull String from, float fps) {
        LogUtils.debug("get remote fps back from [" + from + "]: " + fps);
        PeerConnectionSpl connection = WRManager.INSTANCE.getConnection$facent_release(
                from);
        if (connection != null) {
            // The fps value reported by the remote side is passed directly as the bitrate scale; a
            // sender with no connection is ignored.
            connection.setBitrateScale(fps);
        }

    }

    @Override
    public void onEnableUserStream(@org.jetbrains.annotations.NotNull String id, @org.jetbrains.annotations.NotNull EnableUserStream action) {
        // Requests arriving before WRManager is prepared are dropped, not queued.
        if (!WRManager.INSTANCE.isPrepared()) {
            return;
        }

        PeerConnectionSpl connection = WRManager.INSTANCE.getConnection$facent_release(id);
        HCVideoTrack videoTrack;
        // Audio and video are checked in turn against the MediaConstants kinds, and a media value
        // matching neither kind does nothing.
        if (kotlin.jvm.internal.Intrinsics.areEqual(action.getMedia(), MediaConstants.getAudioKind())) {
            if (action.getEnable()) {
                if (connection != null) {
                    RtcEngine splFactory = WRManager.INSTANCE.getSplFactory$facent_release();
                    // Without an engine, null is passed as the audio track.
                    connection.addAudioTrack(splFactory != null ? splFactory.getAudioTrack() : null);
                }
            } else if (connection != null) {
                connection.removeAudioSenders();
            }
        }

        if (kotlin.jvm.internal.Intrinsics.areEqual(action.getMedia(), MediaConstants.getVideoKind())) {
            if (connection != null) {
                // Pause state is set before the senders change, and only a disable request pauses.
                connection.setLocalVideoPaused(!action.getEnable());
            }
            if (action.getEnable()) {
                if (connection != null) {
                    RtcEngine splFactory = WRManager.INSTANCE.getSplFactory$facent_release();
                    // The local video track is taken from its HCVideoTrack holder; a missing
                    // engine or a missing local track yields null.
                    connection.addVideoTrack((VideoTrack) ((splFactory == null || (videoTrack = splFactory.getLocalVideoTrack()) == null) ? null : videoTrack.getVideoTrack()));
                }
            } else if (connection != null) {
                connection.removeVideoSenders();
            }
        }

    }
}
