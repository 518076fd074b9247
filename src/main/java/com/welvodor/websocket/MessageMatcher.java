/*
 * Matcher passed to the session by init; it compares a message with a key that may be null.
 */
package com.welvodor.websocket;

import org.jetbrains.annotations.Nullable;

public interface MessageMatcher<T> {

    boolean match(T message, @Nullable T key);

}
