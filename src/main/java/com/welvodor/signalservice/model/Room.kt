/*
 * Holds a room's id, name and password, which Gson maps to room_id, room_name and room_pwd.
 */
package com.welvodor.signalservice.model

import com.google.gson.annotations.SerializedName

data class Room(
    @SerializedName("room_id")
    var id: String,
    @SerializedName("room_name")
    var name: String,
    @SerializedName("room_pwd")
    var pwd: String
)
