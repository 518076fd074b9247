/*
 * Holds a room id and password, which Gson maps to room_id and room_pwd.
 */
package com.welvodor.signalservice.model

import com.google.gson.annotations.SerializedName

data class JoinRoom(
    @SerializedName("room_id")
    var id: String,
    @SerializedName("room_pwd")
    var pwd: String
)
