/*
 * Binds a Candidate payload handler to the SignalContextHolder context under
 * MessageTypeEnum.TYPE_CANDIDATE and passes each payload from handle to onCandidate.
 */
package com.welvodor.signalservice.handlers;

import com.welvodor.signalservice.core.SignalContextHolder;
import com.welvodor.signalservice.model.Candidate;
import com.welvodor.websocket.common.BaseHandler;
import com.welvodor.websocket.common.MessageTypeEnum;

import org.jetbrains.annotations.NotNull;

public class CandidateHandler extends BaseHandler<Candidate> {

    public CandidateHandler() {
        super(SignalContextHolder.getContext(),Candidate.class);
    }

    @NotNull
    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.TYPE_CANDIDATE;
    }

    @Override
    public boolean handle(Candidate candidate) {
        return onCandidate(candidate);
    }

    /**
     * Returns true for any Candidate; handle returns this value unchanged, so overriding
     * onCandidate decides the result.
     */
    public boolean onCandidate(@NotNull Candidate t) {
        return true;
    }
}
