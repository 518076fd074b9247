/*
 * Holds a server's custom reply as a fastjson bean: every accessor is tagged with its JSON key, so
 * reading and writing JSON map the keys msg, msgKey and success straight onto the three fields.
 */
package com.welvodor.iot.tcp.model;

import com.alibaba.fastjson.annotation.JSONField;

// Server返回自定义响应数据
public class ServerRsp {
    private String msg;
    private String msgKey;
    private int success;

    @JSONField(name = "msg")
    public String getMsg() {
        return msg;
    }

    @JSONField(name = "msgKey")
    public String getMsgKey() {
        return msgKey;
    }

    @JSONField(name = "success")
    public int getSuccess() {
        return success;
    }

    @JSONField(name = "msg")
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @JSONField(name = "msgKey")
    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    @JSONField(name = "success")
    public void setSuccess(int success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Both strings are wrapped in single quotes here, so a null field prints as 'null' inside
        // the quotes.
        return "ServerRsp{" +
                "msg='" + msg + '\'' +
                ", msgKey='" + msgKey + '\'' +
                ", success=" + success +
                '}';
    }
}
