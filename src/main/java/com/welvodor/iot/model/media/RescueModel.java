/*
 * Binds a JSON object holding a name string and a phone string; TerminalConfigModel keeps a list
 * of these in rescues.
 */
package com.welvodor.iot.model.media;

import com.alibaba.fastjson.annotation.JSONField;

public class RescueModel {

    private String name;
    private String rescuePhone;

    @JSONField(name = "name")
    public String getName() {
        return name;
    }

    /**
     * The JSON key is phone rather than rescuePhone on both the getter and the setter, so a phone
     * value fills rescuePhone on parsing and is written back under phone.
     */
    @JSONField(name = "phone")
    public String getRescuePhone() {
        return rescuePhone;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "phone")
    public void setRescuePhone(String rescuePhone) {
        this.rescuePhone = rescuePhone;
    }

    @Override
    public String toString() {
        return "RescueModel{" +
                "name='" + name + '\'' +
                ", rescuePhone='" + rescuePhone + '\'' +
                '}';
    }
}
