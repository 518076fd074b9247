/*
 * Holds a callback, an int code and a message, and when run passes the code and message to the
 * callback's onError, so the callback must be non-null by then.
 */
package com.welvodor.facent.hc;

public final class ActionCallbackTask implements Runnable {
    public final ActionCallback action;
    public final int code;
    public final String message;

    public ActionCallbackTask(ActionCallback action,int code,String message) {
        super();
        this.action = action;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        this.action.onError(this.code, this.message);
    }
}
