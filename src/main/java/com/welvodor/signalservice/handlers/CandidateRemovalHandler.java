/*
 * Handles MessageTypeEnum.TYPE_CANDIDATE_REMOVAL with the same Candidate payload class as
 * CandidateHandler. It binds to the SignalContextHolder context and passes each payload from
 * handle to onCandidateRemoval.
 */
package com.welvodor.signalservice.handlers;

import com.welvodor.signalservice.core.SignalContextHolder;
import com.welvodor.signalservice.model.Candidate;
import com.welvodor.websocket.common.BaseHandler;
import com.welvodor.websocket.common.MessageTypeEnum;

import org.jetbrains.annotations.NotNull;

public class CandidateRemovalHandler extends BaseHandler<Candidate> {

    public CandidateRemovalHandler() {
        super(SignalContextHolder.getContext(),Candidate.class);
    }

    @NotNull
    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.TYPE_CANDIDATE_REMOVAL;
    }

    @Override
    public boolean handle(Candidate t) {
        return onCandidateRemoval(t);
    }

    /**
     * Returns true for any Candidate; handle returns this value unchanged, so overriding
     * onCandidateRemoval decides the result.
     */
    public boolean onCandidateRemoval(@NotNull Candidate t) {
        return true;
    }
}
