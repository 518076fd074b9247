/*
 * A mutable width, height and fps triple that is compared by value. copyFrom overwrites all three
 * fields in place, while the copy methods build a new instance. The static copy takes a mask whose
 * bits 1, 2 and 4 keep the receiver's width, height and fps instead of the values passed in.
 * equals and hashCode both use all three fields, and fps is compared through its float bits.
 */
package com.welvodor.facent;

import org.jetbrains.annotations.NotNull;

/**
 * 帧状态：宽/高/帧率三元组，用于视频输出格式及自适应策略比较。
 */
public final class FrameState {
    private int width;
    private int height;
    private float fps;

    public FrameState(int width, int height, float fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final float getFps() {
        return fps;
    }

    public final void setWidth(int i) {
        width = i;
    }

    public final void setHeight(int i) {
        height = i;
    }

    public final void setFps(float f) {
        fps = f;
    }

    public final void copyFrom(@NotNull FrameState other) {
        width = other.width;
        height = other.height;
        fps = other.fps;
    }

    @NotNull
    public static FrameState copy(FrameState receiver, int width, int height, float fps, int mask, Object unused) {
        if ((mask & 1) != 0) {
            width = receiver.width;
        }
        if ((mask & 2) != 0) {
            height = receiver.height;
        }
        if ((mask & 4) != 0) {
            fps = receiver.fps;
        }
        return receiver.copy(width, height, fps);
    }

    @NotNull
    public final FrameState copy(int width, int height, float fps) {
        return new FrameState(width, height, fps);
    }

    public final int getWidthValue() {
        return width;
    }

    public final int getHeightValue() {
        return height;
    }

    @Override
    public boolean equals(Object p1) {
        if (this != p1) {
            if (p1 instanceof FrameState) {
                FrameState fs = (FrameState) p1;
                if (!(width == fs.width)) {
                    return false;
                }
                if (!(height == fs.height)) {
                    return false;
                }
                // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This
                // matches floatToIntBits in hashCode, so equal objects always get equal hashes.
                if (!(Float.compare(fps, fs.fps) == 0)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public final float getFpsValue() {
        return fps;
    }

    @Override
    public int hashCode() {
        int result = width * 31 + height;
        result = result * 31 + Float.floatToIntBits(fps);
        return result;
    }

    @Override
    public String toString() {
        return "FrameState(width=" + width + ", height=" + height + ", fps=" + fps + ")";
    }
}
