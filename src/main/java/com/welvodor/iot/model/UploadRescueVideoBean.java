/*
 * Wraps a single event sequence string, bound to the JSON key eventSeq through fastjson
 * annotations on both its getter and its setter.
 */
package com.welvodor.iot.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadRescueVideoBean {

    private String eventSeq;

    @JSONField(name = "eventSeq")
    public String getEventSeq() {
        return eventSeq;
    }

    @JSONField(name = "eventSeq")
    public void setEventSeq(String eventSeq) {
        this.eventSeq = eventSeq;
    }

    @Override
    public String toString() {
        return "UploadRescueVideoBean{" +
                "eventSeq='" + eventSeq + '\'' +
                '}';
    }
}
