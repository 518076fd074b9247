/*
 * Timer task that does three things in order on each run while WRManager is prepared. First it
 * sends every peer its render fps through the room's member store. Next it asks the adapt strategy
 * for a new local output format, based on the local fps and the smallest positive bitrate scale
 * across peers. Last it feeds the smallest positive peer render fps, and that same scale, into the
 * render monitor. Format changes happen under WRManager's adapt lock, and curFrameState is updated
 * in place before adaptOutputFormat is called.
 */
package com.welvodor.facent;

import com.welvodor.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import kotlin.collections.CollectionsKt;

/**
 * Timer 帧适配任务：周期性上报 FPS 到信令服务并调整输出帧格式。
 */
public final class FrameAdaptTask extends TimerTask {
    @Override
    public void run() {
        // Before WRManager is prepared nothing is sent or adapted, and the tick is skipped.
        if (!WRManager.INSTANCE.isPrepared()) {
            return;
        }

        // Tells each peer, once per tick, the fps at which its video renders here.
        for (PeerConnectionSpl spl : WRManager.INSTANCE.getConnectionList$facent_release()) {
            float fps = spl.getRenderFps();
            WRManager.INSTANCE.getRoomWrapper()
                    .getMemberStore()
                    .sendFps(spl.getPeerConnectionKey(), fps);
        }

        Iterable<PeerConnectionSpl> connections = WRManager.INSTANCE.getConnectionList$facent_release();
        List<Float> allScales = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(connections, 10));
        for (PeerConnectionSpl item : connections) {
            allScales.add(item.getBitrateScale());
        }

        // Scales of zero or less are dropped so peers without data don't pull the minimum down.
        // For example, scales [0, 12, 9] give 9, and an empty or all-zero list gives 0.
        List<Float> positiveScales = new ArrayList<>();
        for (Float val : allScales) {
            if (val > 0) {
                positiveScales.add(val);
            }
        }

        Float minScaleObj = CollectionsKt.minOrNull(positiveScales);
        float minPeerSendFps = minScaleObj != null ? minScaleObj : 0.0F;

        // Adapting needs the current and standard frame states, an engine and an enabled local
        // track. If any of them is missing, this step is skipped, but the monitor update below
        // still runs.
        if (WRManager.INSTANCE.getCurFrameState$facent_release() != null
                && WRManager.INSTANCE.getStandardFrameState$facent_release() != null) {
            RtcEngine engine = WRManager.INSTANCE.getSplFactory$facent_release();
            if (engine != null) {
                HCVideoTrack localTrack = engine.getLocalVideoTrack();
                if (localTrack != null && localTrack.enabled()) {
                    // Holding the lock keeps the read of curFrameState, the strategy call and the
                    // write-back together as one step for every other holder of the same lock.
                    synchronized (WRManager.INSTANCE.getAdaptLock()) {
                        TouchListener adaptStrategy = WRManager.INSTANCE.getAdaptStrategy$facent_release();
                        float localFps = FpsProvider.Companion.getLocalFps();
                        FrameState curFrameState = WRManager.INSTANCE.getCurFrameState$facent_release();
                        FrameState standardFrameState = WRManager.INSTANCE.getStandardFrameState$facent_release();
                        // StableAdaptStrategy may return the very curFrameState object it was
                        // given, after editing it. In that case copyFrom below copies the object
                        // onto itself and leaves it unchanged.
                        FrameState adaptState = adaptStrategy.onGesture(
                                localFps,
                                minPeerSendFps,
                                curFrameState,
                                standardFrameState);

                        if (adaptState != null) {
                            FrameState curState = WRManager.INSTANCE.getCurFrameState$facent_release();
                            if (curState != null) {
                                curState.copyFrom(adaptState);
                            }
                            // fps is cut to an int here, e.g. 7.9 becomes 7.
                            WRManager.INSTANCE.adaptOutputFormat$facent_release(
                                    adaptState.getWidth(),
                                    adaptState.getHeight(),
                                    (int) adaptState.getFps());
                        }
                    }
                }
            }
        }

        RenderMonitor renderMonitor = WRManager.INSTANCE.getRenderMonitor$facent_release();
        if (renderMonitor != null) {
            Iterable<PeerConnectionSpl> renderConnections = WRManager.INSTANCE.getConnectionList$facent_release();
            List<Float> allRenderFps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(renderConnections, 10));
            for (PeerConnectionSpl item : renderConnections) {
                allRenderFps.add(item.getRenderFps());
            }

            List<Float> positiveRenderFps = new ArrayList<>();
            for (Float val : allRenderFps) {
                if (val > 0) {
                    positiveRenderFps.add(val);
                }
            }

            // Filtered the same way as the scales: only positive render fps count, and 0 is passed
            // when no peer has any.
            Float minPeerFpsObj = CollectionsKt.minOrNull(positiveRenderFps);
            float minPeerFpsFloat = minPeerFpsObj != null ? minPeerFpsObj : 0.0F;
            LogUtils.debug("minLocalRenderFps: " + minPeerFpsFloat + ", minPeerRenderFps: " + minPeerSendFps);

            // RenderGradeTracker ignores values of 0 or less, so a tick with no data leaves its
            // grades unchanged.
            renderMonitor.localRenderReceiveVideo(minPeerFpsFloat);
            renderMonitor.peerRenderSendVideo(minPeerSendFps);
        }
    }
}
