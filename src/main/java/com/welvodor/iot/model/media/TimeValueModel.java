/*
 * Binds one JSON entry holding an Integer value with start and end time strings;
 * TerminalConfigModel uses lists of these for mediaVolumeTimes and brightnessTimes.
 */
package com.welvodor.iot.model.media;

import com.alibaba.fastjson.annotation.JSONField;

public class TimeValueModel {

    /**
     * Boxed, so an absent key leaves null rather than 0.
     */
    private Integer value;
    /**
     * Times are plain strings; nothing here parses them, orders start before end, or checks for
     * overlap between entries.
     */
    private String startTime;
    private String endTime;

    @JSONField(name = "endTime")
    public String getEndTime() {
        return endTime;
    }

    @JSONField(name = "startTime")
    public String getStartTime() {
        return startTime;
    }

    @JSONField(name = "value")
    public Integer getValue() {
        return value;
    }

    @JSONField(name = "endTime")
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @JSONField(name = "startTime")
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @JSONField(name = "value")
    public void setValue(Integer value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TimeValueModel{" +
                "value=" + value +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
