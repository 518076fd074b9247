/*
 * Extends BaseNotificationHandler and is keyed by TopicEnum.TOPIC_JOIN_ROOM through getSubType.
 * subHandle receives a Users payload, bound via the SignalContextHolder context, and passes it to
 * onJoinRoom.
 */
package com.welvodor.signalservice.handlers;

import com.welvodor.signalservice.core.SignalContextHolder;
import com.welvodor.signalservice.model.Users;
import com.welvodor.websocket.common.BaseNotificationHandler;
import com.welvodor.websocket.common.TopicEnum;

import org.jetbrains.annotations.NotNull;

public class JoinRoomHandler extends BaseNotificationHandler<Users> {

    public JoinRoomHandler() {
        super(SignalContextHolder.getContext(),Users.class);
    }

    @NotNull
    @Override
    public TopicEnum getSubType() {
        return TopicEnum.TOPIC_JOIN_ROOM;
    }

    @Override
    public boolean subHandle(Users users) {
        return this.onJoinRoom(users);
    }

    /**
     * Returns true for any Users; subHandle returns this value unchanged, so overriding onJoinRoom
     * decides the result.
     */
    public boolean onJoinRoom(@NotNull Users t) {
        return true;
    }
}
