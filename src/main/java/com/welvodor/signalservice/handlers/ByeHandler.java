/*
 * Binds a JSONObject payload handler to the SignalContextHolder context under
 * MessageTypeEnum.TYPE_BYE and passes each payload from handle to onBye.
 */
package com.welvodor.signalservice.handlers;

import com.welvodor.signalservice.core.SignalContextHolder;
import com.welvodor.websocket.common.BaseHandler;
import com.welvodor.websocket.common.MessageTypeEnum;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class ByeHandler extends BaseHandler<JSONObject> {

    public ByeHandler() {
        super(SignalContextHolder.getContext(),JSONObject.class);
    }

    @NotNull
    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.TYPE_BYE;
    }

    @Override
    public boolean handle(JSONObject bye) {
        return onBye(bye);
    }

    /**
     * Returns true for any payload; handle passes this value straight back, so overriding onBye
     * decides the result.
     */
    public boolean onBye(@NotNull JSONObject t) {
        return true;
    }
}
