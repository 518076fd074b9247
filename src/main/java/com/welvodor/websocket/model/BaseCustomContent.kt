package com.welvodor.websocket.model

import com.google.gson.JsonElement
import com.welvodor.websocket.common.TopicEnum

/**
 * Content of the "message" and "notification" types: a topic and its data.
 */
data class BaseCustomContent(var topic: TopicEnum, var data: JsonElement?)
