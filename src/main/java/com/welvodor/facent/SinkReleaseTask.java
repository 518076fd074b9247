/*
 * Runnable that releases a sink by casting it to SurfaceViewRenderer. The sink must be one, or run
 * throws ClassCastException.
 */
package com.welvodor.facent;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

/**
 * VideoSink 渲染器释放包装类。
 */
public final class SinkReleaseTask implements Runnable {
    public final VideoSink sink;

    public SinkReleaseTask(VideoSink sink) {
        this.sink = sink;
    }

    @Override
    public final void run() {
        ((SurfaceViewRenderer) sink).release();
    }
}
