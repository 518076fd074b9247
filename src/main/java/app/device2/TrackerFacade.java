/*
 * Installs a default EventBus that does not rethrow subscriber exceptions, and posts objects to
 * it. Installation must happen before the first post.
 */
package app.device2;

import org.greenrobot.eventbus.EventBus;

/**
 * Event bus helpers.
 */
public class TrackerFacade {

    public static void sendEvents() {
        EventBus.builder().throwSubscriberException(false).installDefaultEventBus();
    }

    public static void postEvent(Object o) {
        EventBus.getDefault().post(o);
    }
}
