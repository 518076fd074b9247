package com.welvodor.websocket.model

import com.google.gson.JsonElement
import com.welvodor.websocket.common.MessageTypeEnum

/**
 * 这是WebSocket的基本数据格式
 * @param from 从SID中过来
 * @param to 发送给SID，这是个多用户
 * @param id 序列号
 * @param type 消息类型
 * @param content 内容Json对象
 * @param timestamp 时间戳
 */
data class BaseMessage(
    var from: String,      // sender sid
    var to: List<String>, // destination sid
    var id: String,      // message id
    var platform: Platform,
    var options: Options,
    var type: MessageTypeEnum,
    var content: JsonElement,
    var timestamp: Long) {
        // 重试次数
        @Transient
        var retry : Int = 0
        // 超时时间，默认1000ms
        @Transient
        var timeout: Long = 1000L
}
