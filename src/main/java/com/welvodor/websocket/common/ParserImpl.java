/*
 * Turns an incoming JSON string into a BaseMessage with the injected Gson, the reverse of
 * PackerImpl.
 */
package com.welvodor.websocket.common;

import com.google.gson.Gson;
import com.welvodor.websocket.MessageParser;
import com.welvodor.websocket.model.BaseMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ParserImpl implements MessageParser<BaseMessage> {

    private Gson gson;
    public ParserImpl(@NotNull Gson gson) {
        this.gson = gson;
    }


    @Nullable
    @Override
    public BaseMessage parse(@NotNull String s) {

        BaseMessage message;

        // Any parse failure is swallowed and reported as null, so callers must check for null
        // before dispatching to handlers.
        try {
            message = gson.fromJson(s, BaseMessage.class);

        }  catch (Exception e) {
            return null;
        }

        return message;
    }
}
