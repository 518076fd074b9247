/*
 * Adapts a signal-service callback for a Users reply into a two-argument Kotlin function. Success
 * passes true with the user list, while failure and timeout both pass false and null.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.model.Users;
import com.welvodor.websocket.MessageCallback;

public final class MembersQueryCallback implements MessageCallback<Users> {
    public final kotlin.jvm.functions.Function2 callback;

    public MembersQueryCallback(kotlin.jvm.functions.Function2 callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@org.jetbrains.annotations.NotNull Users t) {
        this.callback.invoke(true, t.getUsers());
    }

    @Override
    public void onFailure(@org.jetbrains.annotations.Nullable String error) {
        // The error text is discarded, so the receiving function cannot tell a timeout from any
        // other failure.
        this.callback.invoke(false, null);
    }

    @Override
    public void onTimeout() {
        this.onFailure("query members timeout");
    }
}
