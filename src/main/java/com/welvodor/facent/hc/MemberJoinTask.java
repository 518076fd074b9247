/*
 * Holds a user id and a member list and, when run, calls onMemberJoin with both on the package
 * listener's listener field. The stored list reference is passed on as it is.
 */
package com.welvodor.facent.hc;

import com.welvodor.signalservice.model.User;

import java.util.List;

/**
 * 成员加入监听
 */
public final class MemberJoinTask implements Runnable {
    public final FacentPackageListener listener;
    public final String userId;
    public final List<User> members;

    public MemberJoinTask(FacentPackageListener listener,String userId,List<User> members) {

        this.listener = listener;
        this.userId = userId;
        this.members = members;
    }

    @Override
    public final void run() {
        this.listener.listener.onMemberJoin(this.userId, this.members);
    }
}
