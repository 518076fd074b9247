/*
 * Outcome of one request: a matched reply, a timeout once resends run out, or a failure whose
 * message may be null.
 */
package com.welvodor.websocket;

import org.jetbrains.annotations.Nullable;

public interface MessageCallback<T> {

    void onTimeout();

    void onResponse(T t);

    void onFailure(@Nullable String msg);
}
