/*
 * Holds a user id and a reason and, when run, calls onMemberBreak with both on the package
 * listener's listener field. The reason may be null.
 */
package com.welvodor.facent.hc;

/**
 * 通知用户终止监听
 */
public final class MemberBreakTask implements Runnable {
    public final FacentPackageListener listener;
    public final String userId;
    public final String reason;

    public MemberBreakTask(FacentPackageListener listener,String userId,String reason) {
        super();
        this.listener = listener;
        this.userId = userId;
        this.reason = reason;
    }

    @Override
    public final void run() {
        this.listener.listener.onMemberBreak(this.userId, this.reason);
    }
}
