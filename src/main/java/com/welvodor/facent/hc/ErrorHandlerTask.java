package com.welvodor.facent.hc;

/**
 * Sends a stored code and message to the handler's callback when run. callback must be non-null at
 * that point.
 */
public final class ErrorHandlerTask implements Runnable {
    public final JoinRoomResultHandler handler;
    public final int code;
    public final String message;

    public ErrorHandlerTask(JoinRoomResultHandler handler, int code, String message) {
        super();
        this.handler = handler;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        this.handler.callback.onError(this.code, this.message);
    }
}
