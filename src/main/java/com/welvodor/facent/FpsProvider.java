/*
 * Reads frame rates from the WRManager singleton on demand: the local track's render fps from the
 * engine, and per-peer values looked up by user id. Each method returns 0 when the engine,
 * connection or track it needs is absent. Callers therefore cannot tell a missing source apart
 * from a source with no frames.
 */
package com.welvodor.facent;

import org.jetbrains.annotations.NotNull;

/**
 * 帧率查询：本地渲染帧率与各对端连接的帧率。
 */
public final class FpsProvider {
    public static final FpsProviderCompanion Companion = new FpsProviderCompanion();

    public static final class FpsProviderCompanion {
        private FpsProviderCompanion() {
        }

        public final float getLocalFps() {
            float fps = 0.0F;
            RtcEngine engine = WRManager.INSTANCE.getSplFactory$facent_release();
            if (engine != null) {
                HCVideoTrack t = engine.getLocalVideoTrack();
                if (t != null) {
                    fps = t.getRenderFps$facent_release();
                }
            }
            return fps;
        }

        public final float getPeerRenderFps(@NotNull String userId) {
            PeerConnectionSpl conn = WRManager.INSTANCE.getConnection$facent_release(userId);
            if (conn != null) {
                HCVideoTrack t = conn.getRemoteVideoTrack();
                if (t != null) {
                    return t.getRenderFps$facent_release();
                }
            }
            return 0.0F;
        }

        public final float getPeerSendFps(@NotNull String userId) {
            PeerConnectionSpl conn = WRManager.INSTANCE.getConnection$facent_release(userId);
            if (conn != null) {
                // Returns the connection's bitrate scale rather than a track's fps; FrameAdaptTask
                // uses the same value as minPeerSendFps.
                return conn.getBitrateScale();
            }
            return 0.0F;
        }
    }
}
