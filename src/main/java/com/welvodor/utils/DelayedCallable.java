/*
 * Runs the wrapped task on the calling thread after blocking for delayMillis. A delay of zero or
 * less runs it at once, with no sleep.
 */
package com.welvodor.utils;

public final class DelayedCallable implements Runnable {
    public final long delayMillis;
    public final Runnable task;

    public DelayedCallable(long delayMillis, Runnable task) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    @Override
    public void run() {
        if(delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than lost, and the task still runs early
                // instead of being skipped.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
        task.run();
    }
}
