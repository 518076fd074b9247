package com.welvodor.facent.hc;

/**
 * Sends a stored code and message to the callback when run. The callback must be non-null at
 * that point.
 */
public final class ErrorHandlerTask implements Runnable {
    public final ActionCallback handler;
    public final int code;
    public final String message;

    public ErrorHandlerTask(ActionCallback handler, int code, String message) {
        super();
        this.handler = handler;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        this.handler.onError(this.code, this.message);
    }
}
