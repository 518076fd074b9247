/*
 * Holds camera state for the whole process in two public static fields and offers camera actions
 * through the shared Companion object. createCapturer asks a Camera1 enumerator for front-facing
 * devices first, then back-facing ones, and returns the first capturer that can be made, or null.
 * resetCamera and stopCamera are synchronized on the Companion and post StartAudioSetting or
 * EndAudioSetting to the main thread. resetCamera posts only while cameraState is -1 and
 * frontCameraFlag is null.
 */
package com.welvodor.facent;

import android.content.Context;
import android.os.Build;

import com.welvodor.utils.LogUtils;
import com.welvodor.utils.ThreadUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.VideoCapturer;

/**
 * 摄像头工具：枚举前后置摄像头并创建采集器。
 */
public final class CameraUtils {
    /**
     * -1 means no state has been recorded; resetCamera returns early for any other value.
     */
    public static int cameraState = -1;
    /**
     * null means no flag has been recorded; any non-null value also makes resetCamera return
     * early.
     */
    public static Boolean frontCameraFlag;

    public static final class CameraUtilsCompanion {
        private CameraUtilsCompanion() {
        }

        private int getCameraState() {
            return CameraUtils.getCameraState();
        }

        private void setCameraState(int p1) {
            CameraUtils.setCameraState(p1);
        }

        // 仅当尚未记录摄像头状态和前置标记时才执行，EndAudioSetting 恢复后清除它们
        public final synchronized void resetCamera(@NotNull Context ctx) {
            int state = getCameraState();
            Boolean front = getFrontCameraFlag();
            // The state check and the flag check are separate early returns, so the task is posted
            // only when both are unset.
            if (state != -1) {
                return;
            }
            if (front != null) {
                return;
            }
            // The context is handed to StartAudioSetting, and the work runs through ThreadUtils on
            // the main thread instead of on the caller's thread.
            ThreadUtils.runOnMainThread(new StartAudioSetting(ctx));
        }

        @Nullable
        public final VideoCapturer createCapturer(@NotNull Context ctx) {
            VideoCapturer videoCapturer;
            // Both branches build the same Camera1Enumerator(true); the only difference is the
            // debug log on older API levels.
            if (Build.VERSION.SDK_INT >= 23) {
                CameraEnumerator enumerator = new Camera1Enumerator(true);
                videoCapturer = findCapturer(enumerator);
                return videoCapturer;
            }
            LogUtils.debug("use camera 1");
            CameraEnumerator enumerator2 = new Camera1Enumerator(true);
            videoCapturer = findCapturer(enumerator2);
            return videoCapturer;
        }

        private Boolean getFrontCameraFlag() {
            return CameraUtils.getFrontCameraFlag();
        }

        /**
         * Front-facing devices are tried before back-facing ones, and within each group devices
         * are tried in enumerator order. A device whose createCapturer returns null is skipped. A
         * device that is neither front nor back facing is never tried, and if no device works the
         * result is null.
         */
        private VideoCapturer findCapturer(CameraEnumerator enumerator) {
            // 前置摄像头
            List<String> device = new ArrayList<>();
            for (String deviceName : enumerator.getDeviceNames()) {
                if (enumerator.isFrontFacing(deviceName)) {
                    device.add(deviceName);
                }
            }
            for (String t : device) {
                // Passing null as the events handler means no camera events are observed for this
                // capturer.
                CameraVideoCapturer capturer = enumerator.createCapturer(t, null);
                if (capturer != null) {
                    return capturer;
                }
            }
            // 后置摄像头
            List<String> cams = new ArrayList<>();
            for (String deviceName : enumerator.getDeviceNames()) {
                if (enumerator.isBackFacing(deviceName)) {
                    cams.add(deviceName);
                }
            }
            for (String t2 : cams) {
                CameraVideoCapturer capturer = enumerator.createCapturer(t2, null);
                if (capturer != null) {
                    return capturer;
                }
            }
            return null;
        }

        private void setFrontCameraFlag(Boolean flag) {
            CameraUtils.setFrontCameraFlag(flag);
        }

        public final synchronized void stopCamera(@NotNull Context ctx) {
            ThreadUtils.runOnMainThread(new EndAudioSetting(ctx));
        }
    }

    /**
     * The single shared instance; its synchronized methods lock on this object.
     */
    public static final CameraUtilsCompanion Companion = new CameraUtilsCompanion();

    public static final int getCameraState() {
        return cameraState;
    }

    @Nullable
    public static final Boolean getFrontCameraFlag() {
        return frontCameraFlag;
    }

    public static final void setCameraState(int state) {
        cameraState = state;
    }

    public static final void setFrontCameraFlag(@Nullable Boolean flag) {
        frontCameraFlag = flag;
    }
}
