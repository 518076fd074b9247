/*
 * Turns a Kotlin three-argument member-leave call into a FacentListener callback.
 * notifyMemberLeave passes the user id, forced flag and member list to the Facent's
 * mFacentListener as read at call time, and does nothing if none is set.
 */
package com.welvodor.facent.hc;

import com.welvodor.signalservice.model.User;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * 成员离开回调，转发给 FacentListener
 */
public final class MemberLeaveHandler extends Lambda implements Function3 {
    public final Facent facent;

    @Override
    public Object invoke(Object userId, Object forced, Object members) {
        // A null forced argument fails when unboxed, and wrong argument types throw
        // ClassCastException.
        notifyMemberLeave((String) userId, ((Boolean) forced).booleanValue(), (List) members);
        return Unit.INSTANCE;
    }

    public MemberLeaveHandler(Facent facent) {
        super(3);
        this.facent = facent;
    }

    /**
     * @param userId  用户id
     * @param members 成员列表
     */
    public final void notifyMemberLeave(@NotNull String userId, boolean forced, @NotNull List<User> members) {
        FacentListener listener = this.facent.mFacentListener;
        if (listener != null) {
            listener.onMemberLeave(userId, forced, members);
        }
    }
}
