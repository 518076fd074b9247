/*
 * Topics carried inside TYPE_MESSAGE or TYPE_NOTIFICATION content. BaseMessageHandler.handle
 * compares a content's topic with getSubType to find the matching handler.
 */
package com.welvodor.websocket.common;

import com.google.gson.annotations.SerializedName;

public enum   TopicEnum {

    /**
     * 命令
     */
    @SerializedName("command")
    TOPIC_CMD,

    /**
     * 远程协助邀请
     */
    @SerializedName("remote_debug_invite")
    TOPIC_REMOTE_DEBUG_INVITE,

    /**
     * 远程协助邀请回应
     */
    @SerializedName("remote_debug_invite_ack")
    TOPIC_REMOTE_DEBUG_INVITE_ACK,

    /**
     * 离开房间
     */
    @SerializedName("leave_room")
    TOPIC_LEAVE_ROOM,

    @SerializedName("join_room")
    TOPIC_JOIN_ROOM,

    @SerializedName("assistance")
    TOPIC_ASSISTANCE,

    @SerializedName("assistance_inolink_info")
    TOPIC_ASSISTANCE_INOLINK_INFO,

    @SerializedName("real_time_voice_invite")
    TOPIC_REAL_TIME_VOICE_INVITE,

    @SerializedName("remote_fps")
    TOPIC_REMOTE_FPS,

    /**
     * An unknown topic string deserializes to null under Gson, so it matches no handler's
     * getSubType.
     */
    @SerializedName("enable_user_stream")
    TOPIC_ENABLE_USER_STREAM

}
