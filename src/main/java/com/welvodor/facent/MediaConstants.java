/*
 * Static constants for media setup, each with a matching static getter. They cover track and
 * stream labels, media kinds, the minimum resolution and fps used in adapting, SDP and ICE error
 * codes, and a small format for closed video.
 */
package com.welvodor.facent;

import org.jetbrains.annotations.NotNull;

/**
 * 媒体流配置常量。
 */
public final class MediaConstants {
    // 媒体流与轨道标识
    @NotNull public static final String videoTrackPrefix = "ARDAMSv0";
    @NotNull public static final String audioTrackPrefix = "ARDAMSa0";
    @NotNull public static final String streamLabelPrefix = "ARDAMS";
    @NotNull public static final String videoKind = "video";
    @NotNull public static final String audioKind = "audio";

    // 最小分辨率与最小帧率
    private static final int minWidth = 180;
    private static final int minHeight = 120;
    private static final float minFpsThreshold = 7.0f;

    /**
     * Consecutive codes from 50001 to 50005, one for each failure kind named.
     */
    public static final int errorSetSdp = 50001;
    public static final int errorCreateSdp = 50002;
    public static final int errorIceFailed = 50003;
    public static final int errorTooManyTracks = 50004;
    public static final int errorIceInactive = 50005;
    /**
     * A 50 by 50 pixel format at 1 fps, kept as three separate ints rather than as a FrameState.
     */
    public static final int closedVideoWidth = 50;
    public static final int closedVideoHeight = 50;
    public static final int closedVideoFps = 1;

    @NotNull
    public static final String getVideoTrackPrefix() {
        return videoTrackPrefix;
    }

    @NotNull
    public static final String getAudioTrackPrefix() {
        return audioTrackPrefix;
    }

    @NotNull
    public static final String getStreamLabelPrefix() {
        return streamLabelPrefix;
    }

    @NotNull
    public static final String getVideoKind() {
        return videoKind;
    }

    @NotNull
    public static final String getAudioKind() {
        return audioKind;
    }

    /**
     * The minimum values are private, so these getters are the only outside access to them.
     * StableAdaptStrategy steps width in units of minWidth (180) and height in units of minHeight
     * (120), and counts fps below minFpsThreshold (7) as low. RenderGradeTracker uses the same
     * threshold.
     */
    public static final int getMinWidth() {
        return minWidth;
    }

    public static final int getMinHeight() {
        return minHeight;
    }

    public static final float getMinFpsThreshold() {
        return minFpsThreshold;
    }

    public static final int getErrorSetSdp() {
        return errorSetSdp;
    }

    public static final int getErrorCreateSdp() {
        return errorCreateSdp;
    }

    public static final int getErrorIceFailed() {
        return errorIceFailed;
    }

    public static final int getErrorTooManyTracks() {
        return errorTooManyTracks;
    }

    public static final int getErrorIceInactive() {
        return errorIceInactive;
    }

    public static final int getClosedVideoWidth() {
        return closedVideoWidth;
    }

    public static final int getClosedVideoHeight() {
        return closedVideoHeight;
    }

    public static final int getClosedVideoFps() {
        return closedVideoFps;
    }
}
