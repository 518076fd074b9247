/*
 * Signal-service offer handler that passes the sender of the raw message and the offer's SDP text
 * to the owning RoomManager's rtc listener through onRoomMessage, which SignalMessageDispatcher
 * routes to WRManager.offerMessage.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.handlers.OfferHandler;
import com.welvodor.signalservice.model.Sdp;
import com.welvodor.websocket.model.BaseMessage;

public final class RemoteSdpHandler extends OfferHandler {
    public final RoomManager owner;

    public RemoteSdpHandler(RoomManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onOffer(@org.jetbrains.annotations.NotNull Sdp t) {
        return offerMessage(t);
    }


    private boolean offerMessage(Sdp action) {
        BaseMessage message = getRawMessage();
        if (message != null) {
            PeerSignalListener rtcListener = owner.getRtcListener();
            if (rtcListener != null) {
                rtcListener.onRoomMessage(message.getFrom(), action.getSdp());
            }
        }

        // Reports the message as handled in every case, even when nothing was forwarded.
        return true;
    }
}
