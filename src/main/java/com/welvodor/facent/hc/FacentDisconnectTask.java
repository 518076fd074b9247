/*
 * Carries a disconnect code and message to the Facent's listener. mFacentListener is read when the
 * task runs, not when it is built, and if it is null the run does nothing.
 */
package com.welvodor.facent.hc;

/**
 * 连接断开
 */
public final class FacentDisconnectTask implements Runnable {
    public final int code;
    public final String message;
    public final Facent facent;

    public FacentDisconnectTask(Facent facent,int code,String message) {
        super();
        this.facent = facent;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        FacentListener it = this.facent.mFacentListener;
        if (it != null) {
            it.onDisconnect(this.code, this.message);
        }
    }
}
