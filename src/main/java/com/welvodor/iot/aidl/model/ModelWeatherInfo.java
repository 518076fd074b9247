/*
 * Parcelable snapshot of weather values for a city and date: high and low temperature, a
 * description, the strings fa and fb, and the aqi and quality strings. Callers can fill it field
 * by field through the setters, or copy it in one call from a WeatherInfo through setWeather, and
 * then send it across processes. The parcel constructor and writeToParcel must keep the same
 * nine-field order.
 */
package com.welvodor.iot.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvodor.iot.model.media.WeatherInfo;

public class ModelWeatherInfo implements Parcelable {

    private String city;
    private String date;
    private int temperatureMax;
    private int temperatureMin;
    private String weatherDesc;
    private String fa;
    private String fb;
    private String aqi;
    private String quality;

    public ModelWeatherInfo(){}

    /**
     * Reads in the exact order that writeToParcel writes: city, date, max, min, description, fa,
     * fb, aqi, quality. The two ints sit between strings, so inserting or reordering a field on
     * only one side shifts every later read.
     */
    public ModelWeatherInfo(Parcel in) {
        city = in.readString();
        date = in.readString();
        temperatureMax = in.readInt();
        temperatureMin = in.readInt();
        weatherDesc = in.readString();
        fa = in.readString();
        fb = in.readString();
        aqi = in.readString();
        quality = in.readString();
    }

    public static final Creator<ModelWeatherInfo> CREATOR = new Creator<ModelWeatherInfo>() {
        @Override
        public ModelWeatherInfo createFromParcel(Parcel in) {
            return new ModelWeatherInfo(in);
        }

        @Override
        public ModelWeatherInfo[] newArray(int size) {
            return new ModelWeatherInfo[size];
        }
    };

    public String getAqi() {
        return aqi;
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    public String getFa() {
        return fa;
    }

    public String getFb() {
        return fb;
    }

    public String getQuality() {
        return quality;
    }

    public int getTemperatureMax() {
        return temperatureMax;
    }

    public int getTemperatureMin() {
        return temperatureMin;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFa(String fa) {
        this.fa = fa;
    }

    public void setFb(String fb) {
        this.fb = fb;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setTemperatureMax(int temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public void setTemperatureMin(int temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    /**
     * Copies every value from the given WeatherInfo in one step; a null argument leaves this
     * object unchanged.
     */
    public void setWeather(WeatherInfo weatherInfo){
        if(weatherInfo != null) {
            this.city = weatherInfo.getCity();
            this.date = weatherInfo.getDate();
            this.temperatureMax = weatherInfo.getTemperatureMax();
            this.temperatureMin = weatherInfo.getTemperatureMin();
            this.weatherDesc = weatherInfo.getWeatherDesc();

            // fa and fb come from the nested weather types object. When that object is null, they
            // keep their previous values instead of being cleared, while all other fields are
            // still overwritten.
            if (null != weatherInfo.getWeatherTypes()) {
                this.fa = weatherInfo.getWeatherTypes().getFa();
                this.fb = weatherInfo.getWeatherTypes().getFb();
            }
            this.aqi = weatherInfo.getAqi();
            this.quality = weatherInfo.getQuality();
        }
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }


    @Override
    public String toString() {
        return "ModelWeatherInfo(" +
                "city=" + getCity() +
                ", date=" + getDate() +
                ", temperatureMax=" + getTemperatureMax() +
                ", temperatureMin=" + getTemperatureMin() +
                ", weatherDesc=" + getWeatherDesc() +
                ", fa=" + getFa() +
                ", fb=" + getFb() +
                ", aqi=" + getAqi() +
                ", quality=" + getQuality() +
                ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine fields in the order that the Parcel constructor reads them back; any change
     * here must be matched there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(city);
        dest.writeString(date);
        dest.writeInt(temperatureMax);
        dest.writeInt(temperatureMin);
        dest.writeString(weatherDesc);
        dest.writeString(fa);
        dest.writeString(fb);
        dest.writeString(aqi);
        dest.writeString(quality);
    }
}
