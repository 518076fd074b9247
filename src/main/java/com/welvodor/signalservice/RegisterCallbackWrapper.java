/*
 * Turns the outcome of the register request into ConnectListener calls. Success is reported as
 * onClosed with Defaults.getDefaultCode() and a null message; failure is logged and passed on as
 * onClosed with the returned code and message.
 */
package com.welvodor.signalservice;

import com.welvodor.utils.LogUtils;
import com.welvodor.websocket.ConnectListener;
import com.welvodor.websocket.Defaults;
import com.welvodor.websocket.SocketCallback;

import org.jetbrains.annotations.Nullable;

public final class RegisterCallbackWrapper implements SocketCallback {
    public final ConnectListener listener;

    public RegisterCallbackWrapper(ConnectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen() {
        listener.onClosed(Defaults.getDefaultCode(), null);
    }

    @Override
    public void onClose(int code, @Nullable String message) {
        LogUtils.error("signal service register error: " + message + ", errorCode: " + code);
        listener.onClosed(code, message);
    }
}
