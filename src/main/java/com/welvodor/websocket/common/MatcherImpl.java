/*
 * Pairs a sent message with a received one when their ids are equal. A null received message never
 * matches, and two null ids count as equal.
 */
package com.welvodor.websocket.common;

import kotlin.jvm.internal.Intrinsics;

import com.welvodor.websocket.MessageMatcher;
import com.welvodor.websocket.model.BaseMessage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final  class MatcherImpl implements MessageMatcher<BaseMessage> {
    @Override
    public boolean match(@NotNull BaseMessage send, @Nullable BaseMessage message) {

        return message != null && Intrinsics.areEqual(send.getId(), message.getId());

    }
}
