package com.welvodor.facent;

/**
 * onGesture gets the frame size plus the current and cached states, and returns a FrameState.
 */
public interface TouchListener {
    /**
     * 重置
     */
    void reset();

    /**
     * 手势操作回调
     */
    @org.b.a.e_2
    FrameState onGesture(
            float frameWidth,
            float frameHeight,
            @org.b.a.d_2 FrameState frameState,
            @org.b.a.d_2 FrameState cacheFrameSate);

}
