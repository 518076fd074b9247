/*
 * Turns an outgoing message into the non-null text that WebSocketSession.send writes to the
 * socket.
 */
package com.welvodor.websocket;

import org.jetbrains.annotations.NotNull;

public interface MessagePacker<T> {

    @NotNull
    String pack(T t);
}
