package cn.torsalio.im.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for the IM layer's and the app's background work. stopThreadPool ends the running
 * tasks; the next start makes a new pool.
 */
public class IMThreadManager {

    private static final IMThreadManager instance = new IMThreadManager();
    private ExecutorService pool;

    public static IMThreadManager getInstance() {
        return instance;
    }

    public synchronized void start(Runnable task) {
        if (pool == null || pool.isShutdown()) {
            // Unbounded. Each task gets an idle or a new thread, and idle threads end after 60 s.
            pool = Executors.newCachedThreadPool();
        }
        pool.execute(task);
    }

    public synchronized void stopThreadPool() {
        if (pool != null) {
            // Interrupts running tasks; a task that ignores interruption keeps running.
            pool.shutdownNow();
            pool = null;
        }
    }
}
