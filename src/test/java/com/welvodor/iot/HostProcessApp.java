package com.welvodor.iot;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * ADPlayerApp as the system starts it, in a new process each time. Robolectric keeps static state
 * between the tests of one JVM, so what an earlier start left in process-wide statics (the default
 * event bus, the log folder name and switch, the loaded server settings) is dropped first; the app's own onCreate then runs unchanged.
 * Named in robolectric.properties.
 */
public class HostProcessApp extends ADPlayerApp {

    @Override
    public void onCreate() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
            app.log.DeviceInfoUtils.appFolderName = "";
            app.device2.AppLog.isDebug = android.util.Log.isLoggable("adVideoPlayer", android.util.Log.VERBOSE);
            appContext = this;
            app.util.core.SharedPrefs.prefs = getSharedPreferences("iotSpfs", MODE_PRIVATE);
            app.util.core.SharedPrefs.editor = app.util.core.SharedPrefs.prefs.edit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
