/*
 * Completes a join request. When the socket opens, it copies the room id and password given at
 * join time into the RoomManager and reports success. A close reports the resolved error code and
 * the reason.
 */
package com.welvodor.facent;

import com.welvodor.facent.hc.ErrorCodeKt;
import com.welvodor.websocket.SocketCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.Nullable;

public final class JoinRoomCallback implements SocketCallback {
    private RoomManager manager;
    private String roomId;
    private String roomPwd;
    private Function2<? super Integer, ? super String, Unit> callback;

    public JoinRoomCallback(RoomManager manager, String roomId, String roomPwd, Function2<? super Integer, ? super String, Unit> callback) {
        this.manager = manager;
        this.roomId = roomId;
        this.roomPwd = roomPwd;
        this.callback = callback;
    }

    @Override
    public void onOpen() {
        // The room is recorded only here, so RoomManager.getRoomId keeps its previous value until
        // the join actually opens.
        manager.setRoomId(roomId);
        manager.setRoomPwd(roomPwd);
        callback.invoke(ErrorCodeKt.getSUCCESS_CODE(), null);
    }

    @Override
    public void onClose(int errorCode, @Nullable String reason) {
        callback.invoke(ErrorResolver.Companion.resolve(errorCode), reason);
    }
}
