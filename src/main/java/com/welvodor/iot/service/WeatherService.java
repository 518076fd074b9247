package com.welvodor.iot.service;

import android.content.Context;
import android.content.Intent;

import app.device2.AppLog;
import app.settings.PrefsStore;

/**
 * Started after the IoT login and when another app sets the city (saved as "city_location") over
 * ICall. The weather itself arrives in the IoT server's config info (IotPortProxy, common transfer
 * type 8), so the service only takes the start and stops.
 */
public class WeatherService extends BaseService {

    public static Intent createStartIntent(Context context) {
        return new Intent(context, WeatherService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.debugWithTag("WeatherService", "city " + PrefsStore.getInstance().get(this, "city_location", ""));
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
