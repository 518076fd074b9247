/*
 * Envelope types that BaseHandler.getType is compared against. Gson reads and writes each constant
 * under its annotated wire name, for example "regist" for TYPE_REGISTER.
 */
package com.welvodor.websocket.common;

import com.google.gson.annotations.SerializedName;

public enum  MessageTypeEnum {



    /**
     * 注册
     */
    @SerializedName("regist")
    TYPE_REGISTER,

    /**
     * 普通消息
     */
    @SerializedName("message")
    TYPE_MESSAGE,

    @SerializedName("present")
    TYPE_PRESENT,

    /**
     * 踢人
     */
    @SerializedName("kick")
    TYPE_KICK,

    /**
     * 系统广播
     */
    @SerializedName("notification")
    TYPE_NOTIFICATION,

    /**
     * 修改用户对外状态
     */
    @SerializedName("status")
    TYPE_STATUS,

    /**
     * 创建房间
     */
    @SerializedName("create_room")
    TYPE_CREATE_ROOM,

    /**
     * 加入房间
     */
    @SerializedName("join_room")
    TYPE_JOIN_ROOM,

    /**
     * 离开房间
     */
    @SerializedName("leave_room")
    TYPE_LEAVE_ROOM,

    /**
     * 房间成员信息推送
     */
    @SerializedName("room_members")
    TYPE_ROOM_MEMBERS,

    /**
     * A type string that matches no wire name deserializes to null under Gson, so
     * BaseHandler.handler returns false for it in every handler.
     */
    @SerializedName("bye")
    TYPE_BYE,

    @SerializedName("offer")
    TYPE_OFFER,

    @SerializedName("answer")
    TYPE_ANSWER,

    @SerializedName("candidate")
    TYPE_CANDIDATE,

    @SerializedName("candidate_removal")
    TYPE_CANDIDATE_REMOVAL
}
