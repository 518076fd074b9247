/*
 * Holds a departing user's id, whether the departure was forced, and the current member list. When
 * run, it passes all three to onMemberLeave on the package listener's listener field.
 */
package com.welvodor.facent.hc;

import com.welvodor.signalservice.model.User;

import java.util.List;

/**
 * 成员退出监听
 */
public final class MemberLeaveTask implements Runnable {
    public final FacentPackageListener listener;
   public final String userId;
    public final boolean forced;
   public final List<User> members;

    public MemberLeaveTask(FacentPackageListener listener,String userId,boolean forced,List<User> members) {
        super();
        this.listener = listener;
        this.userId = userId;
        this.forced = forced;
        this.members = members;
    }

    @Override
    public final void run() {
        this.listener.listener.onMemberLeave(this.userId, this.forced, this.members);
    }
}
