/*
 * Runnable that stores a context and a room name and, when run, passes both to WRManager's
 * releaseInternal. This lets the release be handed to another thread or handler.
 */
package com.welvodor.facent;

import android.content.Context;

/**
 * 在 Runnable 中调用 WRManager 的 releaseInternal。
 */
public final class ReleaseRoomTask implements Runnable {
    public final Context context;
    public final String roomName;

    public ReleaseRoomTask(Context context, String roomName) {
        this.context = context;
        this.roomName = roomName;
    }

    @Override
    public final void run() {
        WRManager.INSTANCE.releaseInternal$facent_release(context, roomName);
    }
}
