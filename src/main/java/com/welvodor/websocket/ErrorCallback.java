/*
 * Completion-or-error callback pair, where onError may receive a null message.
 */
package com.welvodor.websocket;

import org.jetbrains.annotations.Nullable;

public interface ErrorCallback {

    void onComplete();

    void onError(@Nullable String msg);
}
