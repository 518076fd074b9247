package com.welvodor.facent;

import com.welvodor.signalservice.model.User;

import java.util.List;

public final class RemovePeerHandler extends b.d.b.b_2 implements b.d.a.c_2 {
    public static final RemovePeerHandler INSTANCE = new RemovePeerHandler();

    @Override
    public Object a(Object userId, Object positive, Object members) {
        this.onUserLeft((String) userId, ((Boolean) positive).booleanValue(), (List) members);
        return b.a_2.a;
    }

    public final void onUserLeft(@org.b.a.d_2 String s, boolean kicked, @org.b.a.d_2 List<User> list) {
        // When kicked is true the peer is removed with a null message; otherwise the message names
        // the user.
        String msg = kicked ? null : "user [" + s + "] leave room unexpectedly, break media-connection";
        WRManager.access$removePeerConnectionSpl(WRManager.INSTANCE, s, msg);
    }

    public RemovePeerHandler() {
        super(3);
    }
}
