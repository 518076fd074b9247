/*
 * Holds an offline expiry Long, which Gson serializes under "expires_in".
 */
package com.welvodor.websocket.model

import com.google.gson.annotations.SerializedName

data class OptionsExpire (
    @SerializedName("expires_in")
    var expires: Long    //过期时间
)
