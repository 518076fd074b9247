package com.welvodor.websocket.model;

import com.google.gson.annotations.SerializedName;

/**
 * Client platforms. On the wire they are the lower-case strings, e.g. "hardware".
 */
public enum Platform {
    @SerializedName("android")
    ANDROID,

    @SerializedName("hardware")
    HARDWARE
}
