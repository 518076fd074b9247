/*
 * Wraps a WebRTC VideoTrack and keeps its own list of the sinks attached to it, so they can all be
 * detached and released together. addSink and addViewRender attach a sink to both the list and the
 * track, and removeSink detaches it from both. dispose detaches and releases every listed sink,
 * then empties the list. Render fps and the frame flag are read from FacentView sinks in the list.
 */
package com.welvodor.facent

import com.welvodor.facent.hc.FacentView
import com.welvodor.utils.LogUtils
import com.welvodor.utils.ThreadUtils
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink
import org.webrtc.VideoTrack
import java.util.Collections

class HCVideoTrack(var videoTrack: VideoTrack) {

    private val sinkList = Collections.synchronizedList(mutableListOf<VideoSink>())

    /**
     * With weakPause a renderer is paused and cleared now, and a release task runs in the
     * background after 30 ms; without it the renderer is released at once.
     */
    fun dispose(weakPause: Boolean = true) {
        for (sink in sinkList) {
            videoTrack.removeSink(sink)
            releaseVideoSink(sink, weakPause)
        }
        sinkList.clear()
    }

    private fun releaseVideoSink(
        sink: VideoSink,
        weakPause: Boolean = true
    ) {
        if (sink is SurfaceViewRenderer) {
            //释放render的view
            if (!weakPause) {
                sink.release()
            } else {
                sink.pauseVideo()
                sink.clearImage()
                ThreadUtils.runInBackgroundDelayed(SinkReleaseTask(sink), 30)
            }
        }

        // A sink that is both a renderer and Releasable goes through both branches.
        if (sink is Releasable) {
            (sink as Releasable).release()
        }
    }

    fun addSink(sink: VideoSink) {
        sinkList.add(sink)
        videoTrack.addSink(sink)
    }

    fun addViewRender(render: SurfaceViewRenderer) {
        // A FacentView that is already initialised is refused, so it is never initialised twice.
        if (render is FacentView && (render as FacentView).isViewInit()) {
           LogUtils.error("FacentView is init, can't render again")
            return
        }
        // Renderers share the manager's render context and keep full frame rate, with no fps
        // reduction.
        render.init(WRManager.renderContext, null)
        render.disableFpsReduction()
        addSink(render)
    }

    fun enabled(): Boolean {
        return videoTrack.enabled()
    }

    internal fun getRenderFps(): Float {
        var fps = 0F
        // The last FacentView in the list sets the value, and the result is 0 when the list has
        // none.
        for (sink in sinkList) {
            if (sink is FacentView) {
                fps = sink.renderFps
            }
        }
        return fps
    }

    internal fun isViewFrameEnabled(): Boolean {
        // Only the first FacentView counts, and the result is false when the list has none.
        for (sink in sinkList) {
            if (sink is FacentView) {
                return sink.frameEnabled
            }
        }
        return false
    }

    fun removeSink(sink: VideoSink) {
        sinkList.remove(sink)
        videoTrack.removeSink(sink)
    }

    fun setEnabled(enable: Boolean): Boolean {
        return videoTrack.setEnabled(enable)
    }

}
