/*
 * Outward user presence states, exchanged through Gson as "online", "busy", "leave" or "offline".
 */
package com.welvodor.websocket.common;

import com.google.gson.annotations.SerializedName;

public enum  StatusEnum {
    /**
     * 在线
     */
    @SerializedName("online")
    ONLINE,

    /**
     * 忙碌
     */
    @SerializedName("busy")
    BUSY,

    /**
     * 离开
     */
    @SerializedName("leave")
    LEAVE,

    /**
     * 离线
     */
    @SerializedName("offline")
    OFFLINE
}
