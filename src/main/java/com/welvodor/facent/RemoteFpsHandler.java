/*
 * Signal-service handler for remote fps messages. It pairs the fps value with the sender of the
 * raw message and passes both to the owning RoomManager's rtc listener as a render fps update.
 */
package com.welvodor.facent;

import com.welvodor.signalservice.model.RemoteFps;
import com.welvodor.websocket.model.BaseMessage;

public final class RemoteFpsHandler extends com.welvodor.signalservice.handlers.RemoteFpsHandler {
    public final RoomManager owner;

    public RemoteFpsHandler(RoomManager owner) {
        this.owner = owner;
    }

    @Override
    public boolean onRemoteFps(@org.jetbrains.annotations.NotNull RemoteFps t) {
        return fpsMessage(t);
    }


    private boolean fpsMessage(RemoteFps action) {
        BaseMessage message = getRawMessage();
        if (message != null) {
            PeerSignalListener rtcListener = owner.getRtcListener();
            if (rtcListener != null) {
                rtcListener.onRenderFpsUpdate(message.getFrom(), action.getFps());
            }
        }

        // Returns true whether or not anything was delivered, including when there is no raw
        // message or no listener.
        return true;
    }
}
