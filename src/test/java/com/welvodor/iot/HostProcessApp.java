package com.welvodor.iot;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * ADPlayerApp as the system starts it, in a new process each time. Robolectric keeps static state
 * between the tests of one JVM, so the process-wide default event bus that an earlier start installed
 * is dropped first; the app's own onCreate then runs unchanged. Named in robolectric.properties.
 */
public class HostProcessApp extends ADPlayerApp {

    @Override
    public void onCreate() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
