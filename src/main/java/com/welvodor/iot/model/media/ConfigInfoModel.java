/*
 * Maps a JSON object through fastjson into a position string, an error code, and lists of
 * LimitTailNumber and WeatherInfo entries. Each getter and setter carries @JSONField naming its
 * JSON key, so the wire key stays fixed by the annotation rather than by the Java property name.
 */
package com.welvodor.iot.model.media;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ConfigInfoModel {

    private String elevPosition;
    /**
     * Integer rather than int, so a key missing from the JSON leaves null instead of reading as 0.
     */
    private Integer errorCode;
    private List<LimitTailNumber> limitTailNumbers;
    private List<WeatherInfo> weather;

    @JSONField(name = "elevPosition")
    public String getElevPosition() {
        return elevPosition;
    }

    @JSONField(name = "errorCode")
    public Integer getErrorCode() {
        return errorCode;
    }

    @JSONField(name = "limitTailNumbers")
    public List<LimitTailNumber> getLimitTailNumbers() {
        return limitTailNumbers;
    }

    @JSONField(name = "weather")
    public List<WeatherInfo> getWeather() {
        return weather;
    }

    @JSONField(name = "elevPosition")
    public void setElevPosition(String elevPosition) {
        this.elevPosition = elevPosition;
    }

    @JSONField(name = "errorCode")
    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    @JSONField(name = "limitTailNumbers")
    public void setLimitTailNumbers(List<LimitTailNumber> limitTailNumbers) {
        this.limitTailNumbers = limitTailNumbers;
    }

    @JSONField(name = "weather")
    public void setWeather(List<WeatherInfo> weather) {
        this.weather = weather;
    }

    @Override
    public String toString() {
        // Prints errorCode first rather than in field order; list contents appear through their
        // elements' toString.
        return "ConfigInfoModel{" +
                "errorCode=" + errorCode +
                ", limitTailNumbers=" + limitTailNumbers +
                ", elevPosition='" + elevPosition + '\'' +
                ", weather=" + weather +
                '}';
    }
}
