/*
 * Binds one entry of the weather list in ConfigInfoModel. It holds a city, a date, maximum and
 * minimum temperatures, a description, a nested WeatherTypes object, and two further strings, aqi
 * and quality. fastjson resolves every key through the @JSONField annotation on each getter and
 * setter, and the nested weatherTypes object is parsed into a WeatherTypes instance.
 */
package com.welvodor.iot.model.media;

import com.alibaba.fastjson.annotation.JSONField;

public class WeatherInfo {

    private String city;
    private String date;
    /**
     * Integer, so a missing temperature is null; nothing checks that temperatureMax is at least
     * temperatureMin.
     */
    private Integer temperatureMax;
    private Integer temperatureMin;
    private String weatherDesc;
    private WeatherTypes weatherTypes;
    /**
     * Kept as strings, so any numeric text arrives unparsed.
     */
    private String aqi;
    private String quality;

    @JSONField(name = "aqi")
    public String getAqi() {
        return aqi;
    }

    @JSONField(name = "city")
    public String getCity() {
        return city;
    }

    @JSONField(name = "date")
    public String getDate() {
        return date;
    }

    @JSONField(name = "quality")
    public String getQuality() {
        return quality;
    }

    @JSONField(name = "temperatureMax")
    public Integer getTemperatureMax() {
        return temperatureMax;
    }

    @JSONField(name = "temperatureMin")
    public Integer getTemperatureMin() {
        return temperatureMin;
    }

    @JSONField(name = "weatherDesc")
    public String getWeatherDesc() {
        return weatherDesc;
    }

    @JSONField(name = "weatherTypes")
    public WeatherTypes getWeatherTypes() {
        return weatherTypes;
    }

    @JSONField(name = "aqi")
    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    @JSONField(name = "city")
    public void setCity(String city) {
        this.city = city;
    }

    @JSONField(name = "date")
    public void setDate(String date) {
        this.date = date;
    }

    @JSONField(name = "quality")
    public void setQuality(String quality) {
        this.quality = quality;
    }

    @JSONField(name = "temperatureMax")
    public void setTemperatureMax(Integer temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    @JSONField(name = "temperatureMin")
    public void setTemperatureMin(Integer temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    @JSONField(name = "weatherDesc")
    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    @JSONField(name = "weatherTypes")
    public void setWeatherTypes(WeatherTypes weatherTypes) {
        this.weatherTypes = weatherTypes;
    }

    @Override
    public String toString() {
        // Quotes the Integer temperatures as if they were strings, for example
        // temperatureMax='30', and prints null as 'null'; weatherTypes prints through
        // WeatherTypes.toString.
        return "WeatherInfo{" +
                "city='" + city + '\'' +
                ", date='" + date + '\'' +
                ", temperatureMax='" + temperatureMax + '\'' +
                ", temperatureMin='" + temperatureMin + '\'' +
                ", weatherDesc='" + weatherDesc + '\'' +
                ", weatherTypes=" + weatherTypes +
                ", aqi='" + aqi + '\'' +
                ", quality='" + quality + '\'' +
                '}';
    }
}
