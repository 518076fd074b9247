/*
 * Binds an Sdp payload handler to the SignalContextHolder context under MessageTypeEnum.TYPE_OFFER
 * and passes each payload from handle to onOffer.
 */
package com.welvodor.signalservice.handlers;

import com.welvodor.signalservice.core.SignalContextHolder;
import com.welvodor.signalservice.model.Sdp;
import com.welvodor.websocket.common.BaseHandler;
import com.welvodor.websocket.common.MessageTypeEnum;

import org.jetbrains.annotations.NotNull;

public class OfferHandler  extends BaseHandler<Sdp> {

    public OfferHandler() {
        super(SignalContextHolder.getContext(),Sdp.class);
    }

    @NotNull
    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.TYPE_OFFER;
    }

    @Override
    public boolean handle(Sdp sdp) {
        return onOffer(sdp);
    }

    /**
     * Returns true for any Sdp; handle passes this value straight back, so overriding onOffer
     * decides the result.
     */
    public boolean onOffer(@NotNull Sdp t) {
        return true;
    }
}
