/*
 * Receives WebRTC audio-playback failure callbacks and passes each one to the engine held in
 * splFactory as one line of text. The callback name is put first, so runtime, init and start
 * failures stay apart in the report.
 */
package com.welvodor.facent;

import org.jetbrains.annotations.Nullable;
import org.webrtc.voiceengine.WebRtcAudioTrack;

/**
 * AudioTrack 错误回调：把错误信息交给 RtcEngine 上报。
 */
public final class AudioTrackErrorListener implements WebRtcAudioTrack.ErrorCallback {
    /**
     * Engine that receives every report; it is set once in the constructor.
     */
    public final RtcEngine splFactory;

    public AudioTrackErrorListener(RtcEngine splFactory) {
        this.splFactory = splFactory;
    }

    @Override
    public void onWebRtcAudioTrackError(@Nullable String errorMessage) {
        splFactory.reportError$facent_release("onWebRtcAudioTrackError:" + errorMessage);
    }

    @Override
    public void onWebRtcAudioTrackInitError(@Nullable String errorMessage) {
        splFactory.reportError$facent_release("onWebRtcAudioTrackInitError:" + errorMessage);
    }

    @Override
    public void onWebRtcAudioTrackStartError(@Nullable WebRtcAudioTrack.AudioTrackStartErrorCode errorCode,
                                             @Nullable String errorMessage) {
        // A null code or message shows up as the text null, e.g.
        // "onWebRtcAudioTrackStartError:null,null", and the report is still sent.
        splFactory.reportError$facent_release(
                "onWebRtcAudioTrackStartError:" + errorCode + "," + errorMessage);
    }
}
