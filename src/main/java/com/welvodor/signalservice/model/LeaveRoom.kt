/*
 * Holds only a room id, which Gson reads and writes under the room_id key.
 */
package com.welvodor.signalservice.model

import com.google.gson.annotations.SerializedName

data class LeaveRoom(
    @SerializedName("room_id")
    var id: String
)
