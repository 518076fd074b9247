/*
 * Blocks the calling thread for delayMillis and then runs the wrapped task there. Non-positive
 * delays skip the wait entirely.
 */
package com.welvodor.utils;

public final class DelayedRunnable implements Runnable {
    public final long delayMillis;
    public final Runnable task;

    public DelayedRunnable(long delayMillis, Runnable task) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    @Override
    public void run() {
        if(delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // On interruption the flag is set again for later code to see, and the task
                // proceeds without the remaining wait.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }
        task.run();
    }
}
