/*
 * Leave-room handler that, for each user in the message, calls every stream listener registered on
 * the owning RoomManager with that user's id, the message's positive flag and its member list.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.handlers.LeaveRoomHandler;
import com.welvodor.signalservice.model.User;
import com.welvodor.signalservice.model.Users;

public final class RoomMembersHandler extends LeaveRoomHandler {
    public final RoomManager owner;

    public RoomMembersHandler(RoomManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLeaveRoom(@org.jetbrains.annotations.NotNull Users t) {
        return handleMembers(t);
    }


    private boolean handleMembers(Users action) {
        for (User i : action.getUsers()) {
            String id = i.getUserId();
            // Each listener is cast to a three-argument function such as RemovePeerHandler, so a
            // registered listener of any other shape fails the cast.
            for (Object callback : owner.getStreamListeners()) {
                ((kotlin.jvm.functions.Function3) callback).invoke(id, action.getPositive(), action.getMembers());
            }
        }

        return true;
    }
}
