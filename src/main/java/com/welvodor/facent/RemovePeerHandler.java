/*
 * Three-argument Kotlin function object run when a user leaves the room; it tears down that user's
 * peer connection through WRManager. invoke unboxes the flag and casts the other two arguments
 * before calling onUserLeft.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.model.User;

import java.util.List;

public final class RemovePeerHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function3 {
    public static final RemovePeerHandler INSTANCE = new RemovePeerHandler();

    @Override
    public Object invoke(Object userId, Object positive, Object members) {
        this.onUserLeft((String) userId, ((Boolean) positive).booleanValue(), (List) members);
        return kotlin.Unit.INSTANCE;
    }

    public final void onUserLeft(@org.jetbrains.annotations.NotNull String s, boolean kicked, @org.jetbrains.annotations.NotNull List<User> list) {
        // A true flag passes a null message, while false supplies an explanatory text naming the
        // user; the member list is not used.
        String msg = kicked ? null : "user [" + s + "] leave room unexpectedly, break media-connection";
        WRManager.INSTANCE.removePeerConnectionSpl$facent_release(s, msg);
    }

    public RemovePeerHandler() {
        super(3);
    }
}
