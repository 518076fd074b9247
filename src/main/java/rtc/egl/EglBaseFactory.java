package rtc.egl;

import org.webrtc.EglBase;

/**
 * Makes the shared EGL context for rendering and capture.
 */
public final class EglBaseFactory {
    public static EglBase create() {
        return EglBase.create();
    }
}
