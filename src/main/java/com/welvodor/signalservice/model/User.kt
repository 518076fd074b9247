/*
 * Gson maps username and userId to user_name and user_id, while platform, creator and status keep
 * their property names as JSON keys.
 */
package com.welvodor.signalservice.model

import com.google.gson.annotations.SerializedName
import com.welvodor.websocket.common.StatusEnum
import com.welvodor.websocket.model.Platform

data class User(
    @SerializedName("user_name")
    var username: String,
    @SerializedName("user_id")
    var userId: String,
    var platform: Platform,
    var creator: Boolean,
    var status: StatusEnum
)
