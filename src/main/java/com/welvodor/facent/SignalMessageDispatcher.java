package com.welvodor.facent;

import com.welvodor.signalservice.model.EnableUserStream;
import com.welvodor.utils.LogUtils;
import org.webrtc.IceCandidate;
import org.webrtc.VideoTrack;

/**
 * Routes incoming signalling to WRManager and adjusts live connections.
 */
public final class SignalMessageDispatcher implements PeerSignalListener {

    @Override
    public void onRoomMessage(@org.b.a.d_2 String sessionId, @org.b.a.d_2 String sdp) {
        WRManager.access$offerMessage(WRManager.INSTANCE, sessionId, sdp);
    }

    @Override
    public void onUserLeft(@org.b.a.d_2 String sessionId, @org.b.a.d_2 String sdp) {
        // onUserLeft hands the sdp to WRManager's answer path.
        WRManager.access$answerMessage(WRManager.INSTANCE, sessionId, sdp);
    }

    @Override
    public void onRemoteIceCandidate(@org.b.a.d_2 String sessionId, @org.b.a.d_2 IceCandidate candidate) {
        WRManager.access$candidateMessage(WRManager.INSTANCE, sessionId, candidate);
    }

    @Override
    public void onLocalIceCandidate(@org.b.a.d_2 String sessionId, @org.b.a.d_2 IceCandidate candidate) {
        // onLocalIceCandidate goes to the candidate removal path, not the add path.
        WRManager.access$candidateRemoveMessage(WRManager.INSTANCE, sessionId, candidate);
    }

    @Override
    public void onRenderFpsUpdate(@org.b.a.d_2 String from, float fps) {
        LogUtils.debug("get remote fps back from [" + from + "]: " + fps);
        PeerConnectionSpl connection = WRManager.INSTANCE.getConnection$facent_release(
                from);
        if (connection != null) {
            // The peer's fps report scales this connection's bitrate. Unknown senders are ignored.
            connection.setBitrateScale(fps);
        }

    }

    @Override
    public void onEnableUserStream(@org.b.a.d_2 String id, @org.b.a.d_2 EnableUserStream action) {
        // Ignored until WRManager is prepared.
        if (!WRManager.INSTANCE.isPrepared()) {
            return;
        }

        PeerConnectionSpl connection = WRManager.INSTANCE.getConnection$facent_release(id);
        HCVideoTrack videoTrack;
        // Audio and video are checked separately; a media value matching neither does nothing.
        if (b.d.b.a_2.d(action.getMedia(), MediaConstants.getAudioKind())) {
            if (action.getEnable()) {
                if (connection != null) {
                    RtcEngine splFactory = WRManager.INSTANCE.getSplFactory$facent_release();
                    // A null factory passes a null track.
                    connection.addAudioTrack(splFactory != null ? splFactory.getAudioTrack() : null);
                }
            } else if (connection != null) {
                connection.removeAudioSenders();
            }
        }

        if (b.d.b.a_2.d(action.getMedia(), MediaConstants.getVideoKind())) {
            if (connection != null) {
                // The pause flag is set from the enable flag before senders are added or removed.
                connection.setLocalVideoPaused(!action.getEnable());
            }
            if (action.getEnable()) {
                if (connection != null) {
                    RtcEngine splFactory = WRManager.INSTANCE.getSplFactory$facent_release();
                    // A missing factory or local track passes null.
                    connection.addVideoTrack((VideoTrack) ((splFactory == null || (videoTrack = splFactory.getLocalVideoTrack()) == null) ? null : videoTrack.getVideoTrack()));
                }
            } else if (connection != null) {
                connection.removeVideoSenders();
            }
        }

    }
}
