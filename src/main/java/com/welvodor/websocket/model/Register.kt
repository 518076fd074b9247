package com.welvodor.websocket.model

/**
 * @param sid　注册sid
 */
data class Register(
    var sid: String
)
