/*
 * Carries the push alert text, which Gson maps under the name alert.
 */
package com.welvodor.websocket.model

data class OptionsPush (
    var alert: String   //push提示语
)
