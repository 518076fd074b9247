/*
 * Extends BaseMessageHandler rather than BaseHandler, so it is keyed by
 * TopicEnum.TOPIC_ENABLE_USER_STREAM through getSubType. It receives EnableUserStream payloads in
 * subHandle, which passes them to onEnableUserStream.
 */
package com.welvodor.signalservice.handlers;

import com.welvodor.signalservice.core.SignalContextHolder;
import com.welvodor.signalservice.model.EnableUserStream;
import com.welvodor.websocket.common.BaseMessageHandler;
import com.welvodor.websocket.common.TopicEnum;

import org.jetbrains.annotations.NotNull;

public class EnableUserStreamHandler extends BaseMessageHandler<EnableUserStream> {

    public EnableUserStreamHandler() {
        super(SignalContextHolder.getContext(), EnableUserStream.class);
    }

    @NotNull
    @Override
    public TopicEnum getSubType() {
        return TopicEnum.TOPIC_ENABLE_USER_STREAM;
    }

    @Override
    public boolean subHandle(EnableUserStream t) {
        return this.onEnableUserStream(t);
    }

    /**
     * Returns true for any payload; subHandle returns this value unchanged, so overriding
     * onEnableUserStream decides the result.
     */
    public boolean onEnableUserStream(@NotNull EnableUserStream t) {
        return true;
    }
}
