/*
 * Extends BaseMessageHandler and is keyed by TopicEnum.TOPIC_REMOTE_FPS through getSubType.
 * subHandle receives a RemoteFps payload, bound via the SignalContextHolder context, and passes it
 * to onRemoteFps.
 */
package com.welvodor.signalservice.handlers;

import com.welvodor.signalservice.core.SignalContextHolder;
import com.welvodor.signalservice.model.RemoteFps;
import com.welvodor.websocket.common.BaseMessageHandler;
import com.welvodor.websocket.common.TopicEnum;

import org.jetbrains.annotations.NotNull;

public class RemoteFpsHandler extends BaseMessageHandler<RemoteFps> {

    public RemoteFpsHandler() {
        super(SignalContextHolder.getContext(),RemoteFps.class);
    }

    @NotNull
    @Override
    public TopicEnum getSubType() {
        return TopicEnum.TOPIC_REMOTE_FPS;
    }

    @Override
    public boolean subHandle(RemoteFps remoteFps) {
        return onRemoteFps(remoteFps);
    }

    /**
     * Returns true for any RemoteFps; subHandle returns this value unchanged, so overriding
     * onRemoteFps decides the result.
     */
    public boolean onRemoteFps(@NotNull RemoteFps t) {
        return true;
    }
}
