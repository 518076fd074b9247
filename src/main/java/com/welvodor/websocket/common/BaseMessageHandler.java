/*
 * Second dispatch level for TYPE_MESSAGE envelopes. After BaseHandler converts the content to
 * BaseCustomContent, handle checks its topic against getSubType and converts the data payload to c
 * for subHandle. A mismatched topic or a failed conversion returns false. Unlike the first level,
 * an exception thrown by subHandle is also caught here.
 */
package com.welvodor.websocket.common;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welvodor.utils.LogUtils;
import com.welvodor.websocket.model.BaseCustomContent;

import org.jetbrains.annotations.NotNull;

public abstract class BaseMessageHandler<T> extends BaseHandler<BaseCustomContent> {

    private Gson gson;
    private Class<T> c;

    public BaseMessageHandler(@NotNull Gson gson,@NotNull Class<T> c) {
        super(gson,BaseCustomContent.class);
        this.gson = gson;
        this.c = c;
    }

    public abstract boolean subHandle(T t);

    @NotNull
    @Override
    public MessageTypeEnum getType() {
        return MessageTypeEnum.TYPE_MESSAGE;
    }

    @NotNull
    public abstract TopicEnum getSubType();


    @Override
    public boolean handle(@NotNull BaseCustomContent t) {

        if (Intrinsics.areEqual(t.getTopic(),getSubType())) {

            try {
                // Missing data becomes an empty JSON object, so subHandle receives an instance of
                // c rather than null.
                if (t.getData() == null) {
                    t.setData(new JsonObject());
                }

                return subHandle(gson.fromJson(t.getData(), c));

            } catch (Exception e) {

                e.printStackTrace();
                LogUtils.error(t.getData() +" convert to class " + c.getSimpleName() +" failed");
            }

            return false;

        } else {

            return false;
        }
    }
}
