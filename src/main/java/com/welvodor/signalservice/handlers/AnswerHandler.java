/*
 * Binds an Sdp payload handler to the SignalContextHolder context under
 * MessageTypeEnum.TYPE_ANSWER and passes each payload from handle to onAnswer.
 */
package com.welvodor.signalservice.handlers;

import com.welvodor.signalservice.core.SignalContextHolder;
import com.welvodor.signalservice.model.Sdp;
import com.welvodor.websocket.common.BaseHandler;
import com.welvodor.websocket.common.MessageTypeEnum;

import org.jetbrains.annotations.NotNull;

public class AnswerHandler extends BaseHandler<Sdp> {

    public AnswerHandler() {
        super(SignalContextHolder.getContext(),Sdp.class);
    }

    @NotNull
    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.TYPE_ANSWER;
    }

    @Override
    public boolean handle(Sdp answer) {
        return onAnswer(answer);
    }

    /**
     * Returns true for any Sdp; handle passes this value straight back, so overriding onAnswer
     * decides the result.
     */
    public boolean onAnswer(@NotNull Sdp t) {
        return true;
    }
}
