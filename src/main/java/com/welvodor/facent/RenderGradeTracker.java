/*
 * Implements the fps checks of RenderMonitor with two separate grades and leaves the two exception
 * callbacks to subclasses. Readings of 0 or less change nothing, and a reading at or above the
 * threshold adds 1, up to 5. From a full grade, two low readings in a row fire the callback (5 to
 * 4 to 3). A good reading in between restores one point and so delays the callback.
 */
package com.welvodor.facent;

/**
 * 渲染评分追踪：帧率低于阈值时扣分，分数降到 3 及以下时触发异常回调并重置为 5。
 */
public abstract class RenderGradeTracker implements RenderMonitor {
    private float localRenderGrade = 5;
    private float peerRenderGrade = 5;

    @Override
    public void localRenderReceiveVideo(float fps) {
        if (fps <= 0) {
            return;
        }
        if (fps < MediaConstants.getMinFpsThreshold()) {
            localRenderGrade--;
            if (localRenderGrade <= 3) {
                onLocalRenderReceiveVideoException();
                localRenderGrade = 5;
            }
        } else {
            localRenderGrade = Math.min(localRenderGrade + 1, 5);
        }
    }

    @Override
    public void peerRenderSendVideo(float fps) {
        if (fps <= 0) {
            return;
        }
        if (fps < MediaConstants.getMinFpsThreshold()) {
            peerRenderGrade--;
            if (peerRenderGrade <= 3) {
                onPeerRenderSendVideoException();
                peerRenderGrade = 5;
            }
        } else {
            peerRenderGrade = Math.min(peerRenderGrade + 1, 5);
        }
    }

    @Override
    public void reset() {
        localRenderGrade = 5;
        peerRenderGrade = 5;
    }

}
