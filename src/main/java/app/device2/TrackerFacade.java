package app.device2;

/**
 * Event bus helpers.
 */
public class TrackerFacade {

    public static void sendEvents() {
        f.a.a.c_2.b().c(false).b();
    }

    public static void postEvent(Object o) {
        // Passes o on unchanged; null is not checked here.
        f.a.a.c_2.c().m(o);
    }
}
