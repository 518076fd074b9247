/*
 * Same topic-based dispatch as BaseMessageHandler, but getType switches the first-level filter to
 * TYPE_NOTIFICATION envelopes.
 */
package com.welvodor.websocket.common;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public abstract  class BaseNotificationHandler<T> extends BaseMessageHandler<T> {

    private Gson gson;
    private Class<T> c;

    public BaseNotificationHandler(@NotNull Gson gson,@NotNull Class<T> c) {
        super(gson,c);
        this.gson = gson;
        this.c = c;
    }

    @NotNull
    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.TYPE_NOTIFICATION;
    }
}
