/*
 * Turns a Kotlin three-argument member-join call into a FacentListener callback. notifyMemberJoin
 * forwards only the user id and member list to the Facent's current mFacentListener, on the
 * calling thread. The count is dropped, and nothing happens when no listener is set.
 */
package com.welvodor.facent.hc;

import com.welvodor.signalservice.model.User;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * 成员加入回调，转发给 FacentListener
 */
public final class MemberJoinHandler extends Lambda implements Function3 {
    public final Facent facent;

    public MemberJoinHandler(Facent facent) {
        super(3);
        this.facent = facent;
    }

    @Override
    public Object invoke(Object userId, Object sum, Object members) {
        // Any Number type is accepted for the count, because only intValue is read.
        notifyMemberJoin((String) userId, ((Number) sum).intValue(), (List) members);
        return Unit.INSTANCE;
    }

    /**
     * @param userId  用户id
     * @param members 成员列表
     */
    public final void notifyMemberJoin(@NotNull String userId, int sum, @NotNull List<User> members) {
        FacentListener listener = this.facent.mFacentListener;
        if (listener != null) {
            listener.onMemberJoin(userId, members);
        }
    }
}
