package com.welvodor.facent;

/**
 * Shared stateless instance; each run closes the factory through WRManager.
 */
public final class ReconnectTask implements Runnable {
    public static final ReconnectTask INSTANCE = new ReconnectTask();

    @Override
    public final void run() {
        // call with the default value for the first argument
        WRManager.closeFactory$default(WRManager.INSTANCE, null, 1, null);
    }
}
