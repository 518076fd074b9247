package com.welvodor.signalservice.core;

import com.google.gson.Gson;
import com.welvodor.signalservice.SignalService;

/**
 * Hands the signal service's Gson to the message handlers.
 */
public final class SignalContextHolder {
    public static Gson getContext() {
        return SignalService.INSTANCE.getGson();
    }
}
