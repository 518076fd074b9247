/*
 * Open and close notifications; the close carries a code and a reason that may be null.
 */
package com.welvodor.websocket;

import org.jetbrains.annotations.Nullable;

public interface SocketCallback {
    void onOpen();

    void onClose(int code, @Nullable String reason);
}
