/*
 * Turns a Kotlin two-argument lambda call, carrying a success flag and a message, into an
 * ActionCallback result. invoke unboxes the arguments and calls notifyResult. notifyResult picks a
 * code and posts an ActionCallbackTask through ThreadUtils with a 200 ms delay. A null callback
 * means nothing is posted.
 */
package com.welvodor.facent.hc;

import com.welvodor.utils.ThreadUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;

/**
 * 操作回调
 */
public final class ActionResultHandler extends Lambda implements Function2 {
    public final ActionCallback action;

    @Override
    public Object invoke(Object success, Object message) {
        // A first argument that is not a Boolean, or a message that is not a String, throws
        // ClassCastException here.
        notifyResult(((Boolean) success).booleanValue(), (String) message);
        return Unit.INSTANCE;
    }

    public ActionResultHandler(ActionCallback action) {
        super(2);
        this.action = action;
    }

    public final void notifyResult(boolean success, @Nullable String message) {
        // Only two codes come out: true gives SUCCESS_CODE (0) and false gives ERROR_LEAVE_ROOM
        // (10003), whatever the failure was.
        int code = success ? ErrorCodeKt.getSUCCESS_CODE() : ErrorCodeKt.getERROR_LEAVE_ROOM();
        ActionCallback action = this.action;
        if (action != null) {
            ThreadUtils.runOnMainThreadDelayed(new ActionCallbackTask(action, code, message), 200L);
        }
    }
}
