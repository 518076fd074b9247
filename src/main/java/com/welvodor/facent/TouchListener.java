/*
 * Gesture callback contract: onGesture receives the frame size, the current frame state and a
 * cached one, and returns a new FrameState or null; reset is the reset hook.
 */
package com.welvodor.facent;

public interface TouchListener {
    /**
     * 重置
     */
    void reset();

    /**
     * 手势操作回调
     */
    @org.jetbrains.annotations.Nullable
    FrameState onGesture(
            float frameWidth,
            float frameHeight,
            @org.jetbrains.annotations.NotNull FrameState frameState,
            @org.jetbrains.annotations.NotNull FrameState cacheFrameSate);

}
