/*
 * Turns the leave-room result into a boolean callback: completion reports true with no reason, and
 * an error reports false with the reason. With a null callback, both calls do nothing.
 */
package com.welvodor.facent;

import com.welvodor.websocket.ErrorCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class ExitRoomCallback implements ErrorCallback {
    private Function2<? super Boolean, ? super String, Unit> callback;

    public ExitRoomCallback(Function2<? super Boolean, ? super String, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        if(Objects.nonNull(callback)){
            callback.invoke(true, null);
        }
    }

    @Override
    public void onError(@Nullable String reason) {
        if(Objects.nonNull(callback)){
            callback.invoke(false, reason);
        }
    }
}
