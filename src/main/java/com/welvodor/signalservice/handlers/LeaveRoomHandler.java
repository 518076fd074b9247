/*
 * Extends BaseNotificationHandler and is keyed by TopicEnum.TOPIC_LEAVE_ROOM through getSubType.
 * subHandle receives a Users payload, bound via the SignalContextHolder context, and passes it to
 * onLeaveRoom.
 */
package com.welvodor.signalservice.handlers;

import com.welvodor.signalservice.core.SignalContextHolder;
import com.welvodor.signalservice.model.Users;
import com.welvodor.websocket.common.BaseNotificationHandler;
import com.welvodor.websocket.common.TopicEnum;

import org.jetbrains.annotations.NotNull;

public class LeaveRoomHandler extends BaseNotificationHandler<Users> {

    public LeaveRoomHandler() {
        super(SignalContextHolder.getContext(),Users.class);
    }

    @NotNull
    @Override
    public TopicEnum getSubType() {
        return TopicEnum.TOPIC_LEAVE_ROOM;
    }

    @Override
    public boolean subHandle(Users users) {
        return this.onLeaveRoom(users);
    }

    /**
     * Returns true for any Users; subHandle returns this value unchanged, so overriding
     * onLeaveRoom decides the result.
     */
    public boolean onLeaveRoom(@NotNull Users t) {
        return true;
    }
}
