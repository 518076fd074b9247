/*
 * Typed listener driven by DataCallback; onError gets -1 for local failures.
 */
package com.welvodor.websocket;

import org.jetbrains.annotations.Nullable;

public interface DataListener<T> {
    void onSuccess(T data);

    void onError(int code, @Nullable String msg);

    void onTimeout();
}
