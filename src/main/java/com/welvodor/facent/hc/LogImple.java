/*
 * Forwards each WebRTC log message to LogUtils.verbose as tag, colon and message, dropping the
 * severity, so every level is logged as verbose.
 */
package com.welvodor.facent.hc;

import com.welvodor.utils.LogUtils;

import org.jetbrains.annotations.Nullable;
import org.webrtc.Loggable;
import org.webrtc.Logging;

public final class LogImple implements Loggable {

    @Override
    public void onLogMessage(@Nullable String msg, @Nullable Logging.Severity lev, @Nullable String tag) {
        LogUtils.verbose(tag + ": " + msg);
    }
}
