/*
 * Renders WebRTC frames into a surface view while measuring a frame rate and spotting placeholder
 * frames. onFrame drops frames no larger than the MediaConstants closed-video size, clearing the
 * picture and setting frameEnabled false. Other frames are counted by onFrameReceive and passed
 * on, with a forced rotation if one is set. Either init overload runs only once until release
 * resets isInit.
 */
package com.welvodor.facent.hc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.welvodor.facent.MediaConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoFrame;

public final class FacentView extends SurfaceViewRenderer {

    @NotNull
    private final String TAG = "FacentView";
    /**
     * Set only after a successful super.init and cleared in release. It both blocks a second init
     * and chooses how clearImage clears.
     */
    private boolean isInit;
    private int frameCount;
    private final long renderDuration = 2000;
    private long firstFrameTime;
    private long currentFrameTime;
    private float renderFps;

    @NotNull
    private Context mContext;
    private boolean frameEnabled;
    /**
     * Null until setRotation is called. After that, every rendered frame is rewrapped with this
     * rotation in place of its own.
     */
    private Integer rotation;

    private final void clearDraw() {
        Canvas canvas = null;
        try {
            // With no EGL setup, the surface is painted through a software canvas. lockCanvas can
            // return null when no surface is ready, and then nothing is drawn, but the surface is
            // still released in the finally block.
            canvas = this.getHolder().lockCanvas(null);
            if (canvas != null) {
                canvas.drawColor(-16777216);
            }
        } catch (Exception e) {
            // 绘制失败时忽略，仍释放画布与 Surface
        } finally {
            if (canvas != null) {
                this.getHolder().unlockCanvasAndPost(canvas);
            }

            SurfaceHolder holder = this.getHolder();
            holder.getSurface().release();
        }

        // Hiding and re-showing the view makes the SurfaceView drop and recreate its surface after
        // the release above.
        this.setVisibility(View.GONE);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Example: frame 1 at t=0 sets firstFrameTime. If frame 60 arrives at t=2010, elapsed exceeds
     * 2000, so renderFps = 60 * 1000 / 2000 = 30. The counter then restarts, and the next frame
     * opens a new window.
     */
    private final void onFrameReceive() {
        ++this.frameCount;
        long t = System.currentTimeMillis();
        this.currentFrameTime = t;
        int count = this.frameCount;
        if (count == 1) {
            this.firstFrameTime = this.currentFrameTime;
        } else {
            long elapsed = t - this.firstFrameTime;
            if (elapsed >= this.renderDuration) {
                this.renderFps = (float) count * 1000.0F / (float) this.renderDuration;
                this.frameCount = 0;
            }
        }

    }

    @Override
    public void clearImage() {
        // The renderer's own clear is used only while initialised. Before init or after release,
        // clearDraw paints the surface directly.
        if (this.isInit) {
            super.clearImage();
        } else {
            clearDraw();
        }

    }

    public final boolean getFrameEnabled() {
        return this.frameEnabled;
    }

    @NotNull
    public final Context getMContext() {
        return this.mContext;
    }

    public final float getRenderFps() {
        float fps;
        // If no frame arrived in the last second, the rate reads 0 and the counter restarts.
        // Example: last frame at t=5000 and a call at t=6200 gives 0, while renderFps keeps its
        // old value.
        if (System.currentTimeMillis() - this.currentFrameTime > (long) 1000) {
            this.frameCount = 0;
            fps = 0.0F;
        } else {
            fps = this.renderFps;
        }

        return fps;
    }

    @NotNull
    public final String getTAG() {
        return this.TAG;
    }

    @Override
    public void init(@Nullable EglBase.Context rendererContext, @Nullable RendererCommon.RendererEvents rendererEvents) {
        // A second init only logs an error and keeps the existing setup, so call release before
        // re-initialising.
        if (this.isInit) {
            Log.e(this.TAG, "Facent view init twice!");
        } else {
            super.init(rendererContext, rendererEvents);
            this.isInit = true;
        }

    }

    public final boolean isViewInit() {
        return this.isInit;
    }

    @Override
    public void onFrame(@Nullable VideoFrame videoFrame) {
        if (videoFrame == null) {
            return;
        }
        VideoFrame.Buffer buffer = videoFrame.getBuffer();
        // Only a frame whose width and height are both at or below the limits counts as a
        // placeholder. Such frames are neither counted nor rendered.
        if (buffer.getWidth() <= MediaConstants.getClosedVideoWidth()) {
            buffer = videoFrame.getBuffer();
            if (buffer.getHeight() <= MediaConstants.getClosedVideoHeight()) {
                this.clearImage();
                this.frameEnabled = false;
                return;
            }
        }

        this.frameEnabled = true;
        this.onFrameReceive();
        if (this.rotation != null) {
            VideoFrame.Buffer frameBuffer = videoFrame.getBuffer();
            Integer frameRotation = this.rotation;

            super.onFrame(new VideoFrame(frameBuffer, frameRotation, videoFrame.getTimestampNs()));
        } else {
            super.onFrame(videoFrame);
        }
    }

    @Override
    public void release() {
        // Resetting isInit lets init run again and sends clearImage back to the canvas path.
        super.release();
        this.isInit = false;
        this.frameCount = 0;
    }

    public final void setFrameEnabled(boolean frameEnabled) {
        this.frameEnabled = frameEnabled;
    }

    public final void setMContext(@NotNull Context mContext) {
        this.mContext = mContext;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public FacentView(@NotNull Context mContext) {
        this(mContext, null);
    }

    public FacentView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void init(@Nullable EglBase.Context rendererContext, @Nullable RendererCommon.RendererEvents rendererEvents, @Nullable int[] configAttributes, @Nullable RendererCommon.GlDrawer drawer) {
        if (this.isInit) {
            Log.e(this.TAG, "Facent view init twice!");
        } else {
            super.init(rendererContext, rendererEvents, configAttributes, drawer);
            this.isInit = true;
        }

    }

}
