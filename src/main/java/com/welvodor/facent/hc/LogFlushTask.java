/*
 * Shared task that appends one newline to the log file on the log thread.
 */
package com.welvodor.facent.hc;

public final class LogFlushTask implements Runnable {
    public static final LogFlushTask INSTANCE = new LogFlushTask();

    @Override
    public final void run() {
        LogThread.INSTANCE.logToLocal("\n");
    }
}
