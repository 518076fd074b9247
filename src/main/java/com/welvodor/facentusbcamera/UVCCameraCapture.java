/*
 * Connects an external camera producer to WebRTC. startCapture hands the helper's SurfaceTexture
 * to a CaptureCallback so another component can draw into it. Each texture frame then comes back
 * through onFrame, is given a fixed rotation and is forwarded to the CapturerObserver. initialize
 * must run before startCapture, or no SurfaceTexture is handed out. A status value goes from
 * stopped to started, then to frame-available on the first frame, and back to stopped.
 */
package com.welvodor.facentusbcamera;

import android.content.Context;
import android.util.Log;

import org.jetbrains.annotations.NotNull;
import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * UVC摄像头捕捉
 */
public final class UVCCameraCapture implements VideoSink, VideoCapturer {
    private SurfaceTextureHelper surfaceTextureHelper;
    private CapturerObserver capturerObserver;

    private int width;
    private int height;
    private int rotation;

    private CaptureCallback captureCallback;

    private final int STATUS_CAPTURE_STOP;
    private final int STATUS_CAPTURE_START;
    private final int STATUS_CAPTURE_FRAME_AVAILABLE;

    /**
     * Starts at STATUS_CAPTURE_STOP (1). Only startCapture with a helper sets 2, and only onFrame
     * moves 2 to 3, so onFrameAvailable fires once per start.
     */
    private int status;

    public UVCCameraCapture(@NotNull CaptureCallback captureCallback) {
        this(0, captureCallback);
    }

    /**
     * The rotation, in degrees, replaces each incoming frame's own rotation on every forwarded
     * frame.
     */
    public UVCCameraCapture(int rotation, @NotNull CaptureCallback captureCallback) {
        super();

        this.rotation = rotation;
        this.captureCallback = captureCallback;

        this.STATUS_CAPTURE_STOP = 1;
        this.STATUS_CAPTURE_START = 2;
        this.STATUS_CAPTURE_FRAME_AVAILABLE = 3;
        this.status = STATUS_CAPTURE_STOP;
    }

    @Override
    public void dispose() {
        // Dropping both references makes later onFrame calls do nothing, and start and stop then
        // skip the helper and observer calls.
        surfaceTextureHelper = null;
        capturerObserver = null;
    }

    @Override
    public void initialize(@NotNull SurfaceTextureHelper surfaceTextureHelper, @NotNull Context applicationContext, @NotNull CapturerObserver capturerObserver) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void onFrame(@NotNull VideoFrame frame) {
        if (surfaceTextureHelper != null
                && capturerObserver != null) {

            // 首帧到达时通知回调
            if (this.status == STATUS_CAPTURE_START) {
                this.status = STATUS_CAPTURE_FRAME_AVAILABLE;
                this.captureCallback.onFrameAvailable();
            }

            // The helper sizes the texture as the last startCapture set it. changeCaptureFormat
            // ignores new sizes, so this size stays fixed until the next start.
            VideoFrame videoFrame = new VideoFrame(frame.getBuffer(), rotation, frame.getTimestampNs());
            // The new VideoFrame wraps the same buffer without its own reference. Retaining here
            // lets videoFrame.release() drop only that extra count, leaving the incoming frame's
            // reference to its owner.
            frame.getBuffer().retain();
            CapturerObserver capturerObserver = this.capturerObserver;

            capturerObserver.onFrameCaptured(videoFrame);
            videoFrame.release();
        }
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;

        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.setTextureSize(width, height);
            // setTextureSize comes first so frames arrive at the requested size, and
            // startListening then routes them to onFrame.
            surfaceTextureHelper.startListening(this);
        }

        if (capturerObserver != null) {
            capturerObserver.onCapturerStarted(true);
        }

        if (surfaceTextureHelper != null) {
            SurfaceTextureHelper surfaceTextureHelper1 = surfaceTextureHelper;
            captureCallback.onStartCapture(surfaceTextureHelper1.getSurfaceTexture());
            // Status changes only on this branch. If initialize never ran, status stays stopped
            // and onFrameAvailable never fires.
            status = STATUS_CAPTURE_START;
        } else {
            Log.e("UVCCameraCapture", "startCapture failed, surfaceTextureHelper is null");
        }
    }

    @Override
    public void stopCapture() {
        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.stopListening();
        }

        if (capturerObserver != null) {
            capturerObserver.onCapturerStopped();
        }

        captureCallback.onStopCapture();
        status = STATUS_CAPTURE_STOP;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public boolean isScreencast() {
        return true;
    }
}
