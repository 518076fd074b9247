/*
 * One-argument function object that casts its argument to HCVideoTrack and hands it to the current
 * call listener's onCallLocalStream. It does nothing when no listener is set and always returns
 * Unit; an argument of any other type makes the cast throw.
 */
package com.welvodor.facent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.jetbrains.annotations.NotNull;

/**
 * 本地视频流回调：把本地视频轨道转发给通话监听器。
 */
public final class LocalStreamNotifier extends Lambda implements Function1 {
    public static final LocalStreamNotifier INSTANCE = new LocalStreamNotifier();

    public LocalStreamNotifier() { super(1); }

    @Override
    public Object invoke(Object videoTrack) {
        notifyLocalStream((HCVideoTrack) videoTrack);
        return Unit.INSTANCE;
    }

    public final void notifyLocalStream(@NotNull HCVideoTrack it) {
        CallListener listener = WRManager.INSTANCE.getCallListener$facent_release();
        if (listener != null) {
            listener.onCallLocalStream(it);
        }
    }
}
