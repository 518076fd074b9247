/*
 * Gson writes name and maxMembers under the JSON keys room_name and max_members.
 */
package com.welvodor.signalservice.model

import com.google.gson.annotations.SerializedName

data class CreateRoom(
    @SerializedName("room_name")
    var name: String,
    @SerializedName("max_members")
    var maxMembers: Int
)
