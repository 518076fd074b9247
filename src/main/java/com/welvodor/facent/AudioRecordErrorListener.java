/*
 * Receives WebRTC audio-recording failure callbacks and passes each one to the engine held in
 * splFactory as one line of text. The callback name is put first, so init, runtime and start
 * failures can be told apart in the report.
 */
package com.welvodor.facent;

import org.jetbrains.annotations.Nullable;
import org.webrtc.voiceengine.WebRtcAudioRecord;

/**
 * AudioRecord 错误回调：把错误信息交给 RtcEngine 上报。
 */
public final class AudioRecordErrorListener implements WebRtcAudioRecord.WebRtcAudioRecordErrorCallback {
    /**
     * Engine that receives every report; it is set once in the constructor and never replaced.
     */
    public final RtcEngine splFactory;

    public AudioRecordErrorListener(RtcEngine splFactory) {
        this.splFactory = splFactory;
    }

    @Override
    public void onWebRtcAudioRecordInitError(@Nullable String errorMessage) {
        splFactory.reportError$facent_release("onWebRtcAudioRecordInitError:" + errorMessage);
    }

    @Override
    public void onWebRtcAudioRecordError(@Nullable String errorMessage) {
        splFactory.reportError$facent_release("onWebRtcAudioRecordError:" + errorMessage);
    }

    @Override
    public void onWebRtcAudioRecordStartError(@Nullable WebRtcAudioRecord.AudioRecordStartErrorCode errorCode,
                                              @Nullable String errorMessage) {
        // Java turns a null code or message into the text null when it joins the strings, so the
        // report is still sent, e.g. "onWebRtcAudioRecordStartError:null,mic busy".
        splFactory.reportError$facent_release(
                "onWebRtcAudioRecordStartError:" + errorCode + "," + errorMessage);
    }
}
