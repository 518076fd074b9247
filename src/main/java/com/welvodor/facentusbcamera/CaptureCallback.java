/*
 * Defines the three events a capturer reports to whatever draws camera frames into its
 * SurfaceTexture.
 */
package com.welvodor.facentusbcamera;

import android.graphics.SurfaceTexture;

import org.jetbrains.annotations.NotNull;

public interface CaptureCallback {
    public void onStartCapture(@NotNull SurfaceTexture it);

    public void onStopCapture();

    public void onFrameAvailable();
}
