/*
 * Pairs an integer code and message with an optional JSON data payload.
 */
package com.welvodor.websocket.model

import com.google.gson.JsonElement

data class Response(
    var code: Int,
    var msg: String,
    var data: JsonElement?
)
