package com.welvodor.iot.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.welvodor.iot.model.WeatherRequestModel;
import com.welvodor.iot.model.media.ConfigInfoModel;
import com.welvodor.iot.model.media.WeatherInfo;
import com.welvodor.iot.tcp.model.RetCode;

import app.device2.AppLog;
import app.device2.SignUtil;
import app.iot.service.IotPortProxy;
import app.network.RetrofitFactory;
import app.settings.AppState;
import app.settings.PrefsStore;
import app.util.core.SharedPrefs;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Started after the IoT login and when another app sets the city (saved as "city_location") over
 * ICall. Asks the IoT upload host (AppState.getDeviceId, params 84/33) for the saved city's
 * weather, signed with the server settings "weather_app_key" and "weather_secret" (prefs
 * iotSpfs). A {@code success 1} answer's {@code obj} list becomes the config info's weather and
 * goes to the AIDL clients; a failed or refused request is logged and leaves the weather as it was.
 */
public class WeatherService extends BaseService {
    private static final String TAG = "WeatherService";

    public static Intent createStartIntent(Context context) {
        return new Intent(context, WeatherService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String city = (String) PrefsStore.getInstance().get(this, "city_location", "");
        String host = AppState.getInstance().getUploadHost();
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(host)) {
            AppLog.debugWithTag(TAG, "no city or no IoT host: city " + city + ", host " + host);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String appKey = SharedPrefs.getValue("weather_app_key");
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String sign = SignUtil.sign(appKey, timeStamp, SharedPrefs.getValue("weather_secret"));
        RetrofitFactory.createWithBaseUrl(this, host).getWeather(new WeatherRequestModel(appKey, sign, timeStamp, city))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            RetCode<List<WeatherInfo>> ret = JSON.parseObject(response.body(), new TypeReference<RetCode<List<WeatherInfo>>>() {
                            });
                            if (ret == null || ret.getSuccess() != 1 || ret.getObj() == null) {
                                AppLog.infoWithTag(TAG, "weather for " + city + " refused: " + response.code() + " " + response.body());
                            } else {
                                ConfigInfoModel configInfo = AppState.getInstance().getConfigInfo();
                                if (configInfo == null) {
                                    configInfo = new ConfigInfoModel();
                                    AppState.getInstance().setConfigInfo(configInfo);
                                }
                                configInfo.setWeather(ret.getObj());
                                IotPortProxy.current().dispatchWeather(ret.getObj());
                            }
                        } catch (Exception e) {
                            AppLog.infoWithTag(TAG, "weather for " + city + " unreadable: " + e);
                        }
                        stopSelf(startId);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        AppLog.infoWithTag(TAG, "weather for " + city + " failed: " + t);
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }
}
