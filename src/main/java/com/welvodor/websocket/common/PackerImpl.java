/*
 * Serializes a whole BaseMessage envelope to a JSON string with the injected Gson, so enum fields
 * go out under their wire names.
 */
package com.welvodor.websocket.common;

import com.google.gson.Gson;
import com.welvodor.websocket.MessagePacker;
import com.welvodor.websocket.model.BaseMessage;

import org.jetbrains.annotations.NotNull;

public final class PackerImpl implements MessagePacker<BaseMessage> {

    private Gson gson;

    public PackerImpl(@NotNull Gson gson) {

        this.gson = gson;
    }

    @NotNull
    @Override
    public String pack(@NotNull BaseMessage t) {

        return gson.toJson(t);

    }

}
