/*
 * Adapt strategy that compares local fps with the peers' fps on each onGesture call. Depending on
 * the result, it leaves the format alone, steps it up toward the standard state, or steps it down
 * toward the minimum. Up-steps need several good calls, counted in stableCount, while a single bad
 * call triggers a down-step and lowers the count by 1. Both directions can edit the passed
 * curFrameState in place and return that same object, except a resolution drop, which returns a
 * new instance. A null result means no change.
 */
package com.welvodor.facent;

import com.welvodor.utils.LogUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 默认自适应策略：根据本地与远端帧率及稳定计数决定分辨率/帧率的上调或下调。
 */
public final class StableAdaptStrategy implements TouchListener {
    // 稳定计数：远端帧率不低于本地时加 1，否则加 0.5，达到 3.5 时尝试上调
    private double stableCount = 0.0;

    public final double getStableCount() {
        return stableCount;
    }

    public final void setStableCount(double value) {
        stableCount = value;
    }

    /**
     * Has three outcomes. If fps is already at the minimum and width or height is at its minimum,
     * it returns null. If the peer fps is still at or above the threshold, only fps is lowered to
     * the peer's value, in place. Otherwise, width and height shrink by the square root of the
     * peer fps over the threshold and are floored to multiples of 180 and 120, with those as lower
     * bounds. One side is then adjusted to restore the standard aspect ratio.
     */
    private FrameState adaptDown(float peerRenderFps, FrameState curFrameState,
                                  FrameState standardFrameState) {
        // This is an exact float comparison, so a current fps of 7.5 never counts as the minimum
        // here.
        if (curFrameState.getFps() == MediaConstants.getMinFpsThreshold()) {
            if (curFrameState.getWidth() == MediaConstants.getMinWidth()
                    || curFrameState.getHeight() == MediaConstants.getMinHeight()) {
                LogUtils.debug("already the min state, remoteFps: " + peerRenderFps);
                return null;
            }
        }
        if (peerRenderFps >= MediaConstants.getMinFpsThreshold()) {
            LogUtils.debug("adapt down fps to remoteFps(" + peerRenderFps + ")");
            curFrameState.setFps(peerRenderFps);
            return curFrameState;
        }
        // Example: current 1280x720, standard 640x360, peer fps 3.5 give sqrt(0.5)≈0.707. Width
        // 905 floors to 900 and height 509 floors to 480. The ratio 1.778 is below 900/480=1.875,
        // so height becomes (int)(900/1.778)=506, and the result is 900x506 at 7 fps.
        double bLimit = Math.sqrt(peerRenderFps / MediaConstants.getMinFpsThreshold());
        int limitWidth = Math.max(
                (int) ((double) curFrameState.getWidth() * bLimit) / MediaConstants.getMinWidth()
                        * MediaConstants.getMinWidth(),
                MediaConstants.getMinWidth());
        int limitHeight = Math.max(
                (int) ((double) curFrameState.getHeight() * bLimit) / MediaConstants.getMinHeight()
                        * MediaConstants.getMinHeight(),
                MediaConstants.getMinHeight());
        float ratio = (float) standardFrameState.getWidth() / (float) standardFrameState.getHeight();
        if (ratio > (float) limitWidth / (float) limitHeight) {
            limitWidth = (int) ((float) limitHeight * ratio);
        } else if (ratio < (float) limitWidth / (float) limitHeight) {
            limitHeight = (int) ((float) limitWidth / ratio);
        }
        LogUtils.debug("adapt down state to [width: " + limitWidth + ", height: " + limitHeight
                + ", fps: " + MediaConstants.getMinFpsThreshold() + "], remoteFps: " + peerRenderFps);
        return new FrameState(limitWidth, limitHeight, MediaConstants.getMinFpsThreshold());
    }

    /**
     * Returns null when the peer fps is more than 2 above local, or when fps already matches the
     * standard and width or height does too. Otherwise resolution rises first, one 180-pixel width
     * step at a time, with height following the standard ratio. Only once width has reached the
     * standard does fps rise, by a quarter of itself rounded up and capped at the standard.
     */
    private FrameState adaptUp(float localFps, float peerRenderFps,
                               FrameState curFrameState, FrameState standardFrameState) {
        if (peerRenderFps - localFps > 2) {
            LogUtils.debug("remoteFps(" + peerRenderFps + ") - localFps(" + localFps
                    + ") bigger than 1, ignore it");
            return null;
        }
        if (curFrameState.getWidth() == standardFrameState.getWidth()
                || curFrameState.getHeight() == standardFrameState.getHeight()) {
            if (curFrameState.getFps() == standardFrameState.getFps()) {
                LogUtils.debug("curFrameState is the same as standardFrameState");
                return null;
            }
        }
        if (standardFrameState.getWidth() > curFrameState.getWidth()) {
            curFrameState.setWidth(Math.min(standardFrameState.getWidth(),
                    curFrameState.getWidth() + MediaConstants.getMinWidth()));
            if (curFrameState.getWidth() == standardFrameState.getWidth()) {
                curFrameState.setHeight(standardFrameState.getHeight());
            } else {
                // Example: with standard 1280x720 and current width 900, width becomes min(1280,
                // 1080)=1080 and height becomes (1080*720)/1280=607.
                curFrameState.setHeight((int) ((float) (curFrameState.getWidth()
                        * standardFrameState.getHeight()) / (float) standardFrameState.getWidth()));
            }
            LogUtils.debug("adapt up resolution ratio to " + curFrameState
                    + ", remoteFps(" + peerRenderFps + ")/localFps(" + localFps + ")");
            return curFrameState;
        }
        if (curFrameState.getFps() < standardFrameState.getFps()) {
            // Example: fps 7 rises by ceil(1.75)=2 to 9, then by ceil(2.25)=3 to 12, and never
            // above the standard fps.
            curFrameState.setFps(Math.min(standardFrameState.getFps(),
                    curFrameState.getFps()
                            + (float) Math.ceil(curFrameState.getFps() / 4.0)));
            LogUtils.debug("adapt up fps to " + curFrameState
                    + ", remoteFps(" + peerRenderFps + ")/localFps(" + localFps + ")");
            return curFrameState;
        }
        LogUtils.error("normally can't arrive at this place");
        return null;
    }

    /**
     * Clears only the stable count; the frame states are owned by the caller.
     */
    @Override
    public void reset() {
        stableCount = 0.0;
    }

    @Nullable
    @Override
    public FrameState onGesture(float localFps, float peerRenderFps,
                                @NotNull FrameState curFrameState,
                                @NotNull FrameState standardFrameState) {
        // A reading of zero or less on either side means no data yet; it leaves stableCount
        // unchanged.
        if (localFps <= 0.0F || peerRenderFps <= 0.0F) {
            LogUtils.debug("localFps(" + localFps + ") or remoteFps(" + peerRenderFps + ") is zero");
            return null;
        }
        // A good state means the peer renders at least at the threshold and no more than 2 fps
        // below local. For example, local 15 with peer 14 passes and adds 0.5, while local 15 with
        // peer 12 fails and steps down.
        if (peerRenderFps >= MediaConstants.getMinFpsThreshold()
                && localFps - peerRenderFps <= 2) {
            if (peerRenderFps >= localFps) {
                // A peer at or above local adds 1, so four such calls in a row (1, 2, 3, 4 ≥ 3.5)
                // trigger an up-step. The 3.5 check runs only in this branch, so half steps alone
                // never trigger it; they only bring it closer.
                double nextCount = stableCount + 1;
                stableCount = nextCount;
                if (nextCount >= 3.5) {
                    // The count is cleared before adaptUp, whether or not adaptUp returns a
                    // change.
                    stableCount = 0.0;
                    return adaptUp(localFps, peerRenderFps, curFrameState, standardFrameState);
                }
            } else {
                stableCount += 0.5;
            }
            LogUtils.debug("localFps(" + localFps + ") and remoteFps(" + peerRenderFps + ") is the normal state");
            return null;
        }
        // A bad state lowers the count by 1, with 0 as the floor, before stepping down, so
        // progress toward an up-step is lost gradually rather than all at once.
        double next = Math.max(0.0, stableCount - 1);
        stableCount = next;
        return adaptDown(peerRenderFps, curFrameState, standardFrameState);
    }
}
