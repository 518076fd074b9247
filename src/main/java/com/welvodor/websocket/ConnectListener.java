/*
 * Connection lifecycle callbacks; setConnectListener and ReconnectTask pass them to
 * session.connect.
 */
package com.welvodor.websocket;

import org.jetbrains.annotations.Nullable;

public interface ConnectListener {
    void onOpen();

    void onFailure(@Nullable String msg);

    void onClosed(int code, @Nullable String msg);

    void onReconnect();
}
