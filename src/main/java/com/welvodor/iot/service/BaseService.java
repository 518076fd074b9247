/*
 * A minimal started service that refuses binding by returning null.
 */
package com.welvodor.iot.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class BaseService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
