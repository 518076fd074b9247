/*
 * Reserved receiver ids that BaseMessageFactory puts alone in a receiver list for room-wide and
 * system messages.
 */
package com.welvodor.websocket.common;

import org.jetbrains.annotations.NotNull;

public final class CommonConstantsKt {

    @NotNull
    private static final String USER_ROOM_ALL = "@all";

    @NotNull
    private static final String USER_SYSTEM = "system";

    @NotNull
    public static final String getUSER_ROOM_ALL() {
        return USER_ROOM_ALL;
    }

    @NotNull
    public static final String getUSER_SYSTEM() {
        return USER_SYSTEM;
    }
}
