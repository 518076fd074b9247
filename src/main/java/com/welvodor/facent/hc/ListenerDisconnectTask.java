/*
 * Carries a disconnect code and message and, when run, calls onDisconnect on the package
 * listener's listener field, so both references must be non-null then.
 */
package com.welvodor.facent.hc;

/**
 * 断线监听
 */
public final class ListenerDisconnectTask implements Runnable {
    public final FacentPackageListener listener;
   public final int code;
   public final String message;

    public ListenerDisconnectTask(FacentPackageListener listener,int code,String message) {
        super();
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        this.listener.listener.onDisconnect(this.code, this.message);
    }
}
