package com.welvodor.facent;

/**
 * Shared one-argument handler that forwards a message to the call listener.
 */
public final class CallErrorHandler extends b.d.b.b_2 implements b.d.a.a_2 {
    public static final CallErrorHandler INSTANCE = new CallErrorHandler();

    @Override
    public Object a(Object msg) {
        this.reportError((String) msg);
        return b.a_2.a;
    }

    /**
     * The message is dropped when no call listener is set.
     */
    public final void reportError(@org.b.a.d_2 String msg) {
        CallListener listener = WRManager.access$getCallListener$p(WRManager.INSTANCE);
        if (listener != null) {
            listener.onCallError(msg);
        }

    }

    public CallErrorHandler() {
        super(1);
    }
}
