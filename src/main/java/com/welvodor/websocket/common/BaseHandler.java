package com.welvodor.websocket.common;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.welvodor.utils.LogUtils;
import com.welvodor.websocket.MessageHandler;
import com.welvodor.websocket.model.BaseMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <Description>各个类型的消息处理基类</Description>
 */
public abstract class BaseHandler<T> implements MessageHandler<BaseMessage> {

    private Gson gson;
    private Class<T> c;

    private BaseMessage rawMessage;

    public BaseHandler(@NotNull Gson gson,@NotNull Class<T> c) {
        this.gson = gson;
        this.c = c;
    }

    /**
     * Null until a message whose type matches getType() has arrived.
     */
    @Nullable
    public final BaseMessage getRawMessage() {
        return rawMessage;
    }

    public abstract boolean handle(T t);

    /**
     * First dispatch level. Messages of another type return false without calling handle. Content
     * that Gson cannot convert to c is logged and also returns false; an exception from handle
     * propagates to the caller.
     */
    @Override
    public boolean handler(@NotNull BaseMessage t) {
        if (Intrinsics.areEqual(t.getType(),getType())) {
            // Stored before conversion, so it holds the latest matching message even when
            // conversion fails.
            rawMessage = t;

            T converted;
            try {
                converted = gson.fromJson(t.getContent(), c);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error(t.getContent() + " convert to class " + c.getSimpleName() + " failed");
                return false;
            }
            return handle(converted);

        } else {
            return false;
        }
    }

    @NotNull
    public abstract MessageTypeEnum getType();
}
