/*
 * Binds a nested JSON object with the two string keys fa and fb, read as WeatherInfo.weatherTypes.
 */
package com.welvodor.iot.model.media;

import com.alibaba.fastjson.annotation.JSONField;

public class WeatherTypes {

    private String fa;
    private String fb;

    @JSONField(name = "fa")
    public String getFa() {
        return fa;
    }

    @JSONField(name = "fb")
    public String getFb() {
        return fb;
    }


    @JSONField(name = "fa")
    public void setFa(String fa) {
        this.fa = fa;
    }

    @JSONField(name = "fb")
    public void setFb(String fb) {
        this.fb = fb;
    }

    @Override
    public String toString() {
        // Prints both values quoted, with null shown as 'null'.
        return "WeatherTypes{" +
                "fa='" + fa + '\'' +
                ", fb='" + fb + '\'' +
                '}';
    }
}
