/*
 * Task that writes its prebuilt log line to the file through LogThread.logToLocal when the log
 * thread runs it.
 */
package com.welvodor.facent.hc;

public final class LogWriteTask implements Runnable {
    public final String message;

    public LogWriteTask(String message) {
        super();
        this.message = message;
    }

    @Override
    public final void run() {
        LogThread.INSTANCE.logToLocal(this.message);
    }
}
