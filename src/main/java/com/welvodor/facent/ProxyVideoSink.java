/*
 * Forwards video frames to a replaceable target sink, so the sink handed to WebRTC stays fixed
 * while the renderer behind it changes or goes away. onFrame, release and setTarget synchronize on
 * the instance, so a frame cannot be delivered while the target is being released.
 */
package com.welvodor.facent;

import com.welvodor.utils.LogUtils;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public final class ProxyVideoSink implements VideoSink,Releasable {
    private VideoSink target;

    @Override
    synchronized public void onFrame(@org.jetbrains.annotations.Nullable VideoFrame frame) {
        // The field is read into a local once so that the null check and the call use the same
        // reference.
        VideoSink target = this.target;
        if (target != null) {
            target.onFrame(frame);
        }
    }

    @Override
    synchronized public void release() {
        VideoSink target = this.target;
        // Only a SurfaceViewRenderer target is paused, cleared and released; any other sink type
        // is just detached, and frames arriving afterwards are dropped because the target is null.
        if (target != null && target instanceof SurfaceViewRenderer) {
            LogUtils.debug("release ProxyVideoSink SurfaceViewRenderer");
            ((SurfaceViewRenderer) target).pauseVideo();
            ((SurfaceViewRenderer) target).clearImage();
            ((SurfaceViewRenderer) target).release();
        }
        this.target = null;
    }

    @org.jetbrains.annotations.Nullable
    public final VideoSink getTarget() {
        return target;
    }

    synchronized public final void setTarget(@org.jetbrains.annotations.Nullable VideoSink target) {
        this.target = target;
    }
}
