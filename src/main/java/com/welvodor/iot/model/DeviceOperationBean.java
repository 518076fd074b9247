/*
 * Holds a command string and a reserve string, each bound to the JSON key of the same name by
 * fastjson annotations on its getter and its setter.
 */
package com.welvodor.iot.model;

import com.alibaba.fastjson.annotation.JSONField;

public class DeviceOperationBean {

    private String command;
    private String reserve;

    @JSONField(name = "command")
    public String getCommand() {
        return command;
    }

    @JSONField(name = "reserve")
    public String getReserve() {
        return reserve;
    }


    @JSONField(name = "command")
    public void setCommand(String command) {
        this.command = command;
    }

    @JSONField(name = "reserve")
    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    @Override
    public String toString() {
        // Prints reserve before command and wraps each in single quotes, so a null value appears
        // as 'null'.
        return "DeviceOperationBean{" +
                "reserve='" + reserve + '\'' +
                ", command='" + command + '\'' +
                '}';
    }
}
