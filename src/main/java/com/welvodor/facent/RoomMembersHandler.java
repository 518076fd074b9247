package com.welvodor.facent;

import com.welvodor.signalservice.handler.UsersMessageHandler;
import com.welvodor.signalservice.model.User;
import com.welvodor.signalservice.model.Users;

/**
 * Fans each user in a Users message out to every stream listener on the owner RoomManager.
 */
public final class RoomMembersHandler extends UsersMessageHandler {
    public final RoomManager owner;

    public RoomMembersHandler(RoomManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleUsers(@org.b.a.d_2 Users t) {
        return handleMembers(t);
    }

    @Override
    public boolean subHandle(Object o) {
        return handleUsers((Users) o);
    }

    private boolean handleMembers(Users action) {
        for (User i : action.getUsers()) {
            String id = i.getUserId();
            // Each listener is called once per user with the same positive flag and member list.
            // An empty user list notifies nobody.
            for (Object callback : RoomManager.getStreamListeners(owner)) {
                ((b.d.a.c_2) callback).a(id, action.getPositive(), action.getMembers());
            }
        }

        // Always reports the message as handled.
        return true;
    }
}
