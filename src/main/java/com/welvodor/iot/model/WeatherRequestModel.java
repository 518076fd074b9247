/*
 * Bundles the four strings of a weather request (key, signature, timestamp and city name) as
 * public fields filled by the constructor.
 */
package com.welvodor.iot.model;

public class WeatherRequestModel {

    public String appKey;
    public String sign;
    public String timeStamp;
    public String cityName;

    public WeatherRequestModel(String appKey, String sign, String timeStamp, String cityName) {
        this.appKey = appKey;
        this.sign = sign;
        this.timeStamp = timeStamp;
        this.cityName = cityName;
    }
}
