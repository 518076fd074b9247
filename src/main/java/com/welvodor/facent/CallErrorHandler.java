/*
 * A stateless one-argument Kotlin function object that passes an error message to WRManager's call
 * listener. invoke casts its argument to String, calls reportError and returns Unit; when no
 * listener is registered, the message is dropped.
 */
package com.welvodor.facent;

public final class CallErrorHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final CallErrorHandler INSTANCE = new CallErrorHandler();

    @Override
    public Object invoke(Object msg) {
        this.reportError((String) msg);
        return kotlin.Unit.INSTANCE;
    }

    public final void reportError(@org.jetbrains.annotations.NotNull String msg) {
        CallListener listener = WRManager.INSTANCE.getCallListener$facent_release();
        if (listener != null) {
            listener.onCallError(msg);
        }

    }

    public CallErrorHandler() {
        super(1);
    }
}
