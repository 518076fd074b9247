/*
 * Video codec choices, each carrying a codec name string such as "H264 Baseline" for
 * H264_BASELINE.
 */
package com.welvodor.facent;

/**
 * 编码类型
 */
public enum VideoCode {
    VP8("VP8"),
    VP9("VP9"),
    H264_BASELINE("H264 Baseline"),
    H264("H264");

    @org.jetbrains.annotations.NotNull
    private String code;

    VideoCode(@org.jetbrains.annotations.NotNull String code) {
        this.code = code;
    }

    @org.jetbrains.annotations.NotNull
    public final String getCode() {
        return this.code;
    }

    /**
     * Enum constants are single shared instances, so changing a code here affects every later
     * getCode call on that constant.
     */
    public final void setCode(@org.jetbrains.annotations.NotNull String code) {
        this.code = code;
    }
}
