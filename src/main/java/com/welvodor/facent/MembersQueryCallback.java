package com.welvodor.facent;

import com.welvodor.signalservice.model.Users;
import com.welvodor.websocket.MessageCallback;

/**
 * Turns a member query reply into a two-argument callback: true with the user list, or false with
 * null.
 */
public final class MembersQueryCallback implements MessageCallback<Users> {
    public final b.d.a.b_2 callback;

    public MembersQueryCallback(b.d.a.b_2 callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(@org.b.a.d_2 Users t) {
        this.callback.a(true, t.getUsers());
    }

    @Override
    public void onFailure(@org.b.a.e_2 String error) {
        this.callback.a(false, null);
    }

    @Override
    public void onTimeout() {
        // A timeout is reported as an ordinary failure.
        this.onFailure("query members timeout");
    }
}
