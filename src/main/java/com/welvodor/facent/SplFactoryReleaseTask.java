/*
 * Shared stateless Runnable that closes whatever engine WRManager holds at run time, and does
 * nothing when none is set.
 */
package com.welvodor.facent;

/**
 * 在 Runnable 中释放 splFactory。
 */
public final class SplFactoryReleaseTask implements Runnable {
    public static final SplFactoryReleaseTask INSTANCE = new SplFactoryReleaseTask();

    @Override
    public final void run() {
        RtcEngine engine = WRManager.INSTANCE.getSplFactory$facent_release();
        if (engine != null) {
            engine.close();
        }
    }
}
