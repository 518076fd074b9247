/*
 * Turns incoming text into a message, or null when the text yields none.
 */
package com.welvodor.websocket;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageParser<T> {

    @Nullable
    T parse(@NotNull String msg);
}
