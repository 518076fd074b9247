/*
 * Holds a user id and, when run, calls onMemberCall with it on the listener stored in the package
 * listener's listener field.
 */
package com.welvodor.facent.hc;

/**
 * 通知用户呼叫
 */
public final class MemberCallTask implements Runnable {
    public final FacentPackageListener listener;
    public final String userId;

    public MemberCallTask(FacentPackageListener listener,String userId) {
        super();
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    public final void run() {
        this.listener.listener.onMemberCall(this.userId);
    }
}
