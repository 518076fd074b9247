/*
 * Groups optional push, offline-expiry and offline-message settings; Gson reads isOfflineMsg from
 * "offline_message".
 */
package com.welvodor.websocket.model

import com.google.gson.annotations.SerializedName

data class Options(
    var push: OptionsPush? = null,
    var offline: OptionsExpire? = null,
    @SerializedName("offline_message")
    var isOfflineMsg: Boolean? = null
)
