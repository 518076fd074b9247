/*
 * Runnable that passes a list of candidates to WRManager.doCreateConnections on whatever thread
 * runs it, which is how QueryMembersHandler defers connection creation to WRManager's executor.
 */
package com.welvodor.facent;

import java.util.List;

/**
 * 创建连接
 */
public final class CreateConnectionsTask implements Runnable {
    public final List candidates;

    public CreateConnectionsTask(List candidates) {
        this.candidates = candidates;
    }

    @Override
    public final void run() {
        WRManager.INSTANCE.doCreateConnections$facent_release(candidates);
    }
}
