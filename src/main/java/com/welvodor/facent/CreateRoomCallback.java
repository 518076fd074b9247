/*
 * Handles the result of a create-room request. On success it records the room id and password that
 * the server returned in the shared RoomManager and reports the success code. Errors and timeouts
 * are mapped to a resolved code and sent to the same callback.
 */
package com.welvodor.facent;

import com.welvodor.facent.hc.ErrorCodeKt;
import com.welvodor.signalservice.model.Room;
import com.welvodor.websocket.DataListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreateRoomCallback implements DataListener<Room> {
    private RoomManager manager;
    private Function2<? super Integer, ? super String, Unit> callback;

    public CreateRoomCallback(RoomManager manager, Function2<? super Integer, ? super String, Unit> callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NotNull Room room) {
        manager.setRoomId(room.getId());
        manager.setRoomPwd(room.getPwd());
        // The callback is invoked without a null check, so it must be non-null. The reason is null
        // on success.
        callback.invoke(ErrorCodeKt.getSUCCESS_CODE(), null);
    }

    @Override
    public void onError(int errorCode, @Nullable String reason) {
        callback.invoke(ErrorResolver.Companion.resolve(errorCode), reason);
    }

    @Override
    public void onTimeout() {
        // A timeout goes through onError, so the timeout code is also passed through ErrorResolver
        // before it reaches the callback.
        onError(ErrorCodeKt.getERROR_MESSAGE_TIMEOUT(), "create room time out");
    }
}
