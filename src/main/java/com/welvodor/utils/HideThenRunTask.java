/*
 * Runnable that calls DialogUtils.dismissDialog and then, if a callback was given, runs it on the
 * same thread. A null callback only dismisses.
 */
package com.welvodor.utils;

public final class HideThenRunTask implements Runnable {
    public final Runnable callback;

    public HideThenRunTask(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DialogUtils.dismissDialog();
        if (callback != null) {
            callback.run();
        }
    }
}
