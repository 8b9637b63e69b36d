/*
 * Runs posted tasks on one shared cached thread pool, which starts threads on demand and reuses
 * idle ones, so tasks run in parallel with no order among them.
 */
package com.autonavi.utils.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void post(Runnable task) {
        EXECUTOR.execute(task);
    }
}
