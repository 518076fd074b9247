/*
 * Process-wide holder of a cached thread pool: getInstance creates it on first call, and execute
 * hands each Runnable to the pool, which reuses idle threads or starts new ones.
 */
package app.device2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {

    public static AsyncExecutor instance;

    public ExecutorService executor;

    public AsyncExecutor() {
        this.executor = Executors.newCachedThreadPool();
    }

    public static AsyncExecutor getInstance() {
        if (instance == null) {
            instance = new AsyncExecutor();
        }
        return instance;
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }
}
