/*
 * Passes each users message to every user listener held by RoomManager, once for each user in the
 * message.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.handlers.JoinRoomHandler;
import com.welvodor.signalservice.model.User;
import com.welvodor.signalservice.model.Users;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class RoomUsersHandler extends JoinRoomHandler {
    private RoomManager manager;
    public RoomUsersHandler(RoomManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean subHandle(@NotNull Users t) {
        // Each call gets that user's id plus the message's count and member list. For example, 2
        // users and 3 listeners give 6 calls, and an empty user list gives none.
        for (User user : t.getUsers()) {
            String userId = user.getUserId();
            for (Function3<? super String, ? super Integer, ? super List<User>, Unit> listener : manager.getUserListeners()) {
                listener.invoke(userId, t.getCount(), t.getMembers());
            }
        }
        return true;
    }
}
