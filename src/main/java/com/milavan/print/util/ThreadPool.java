package com.milavan.print.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executors of the printer SDK, created on first use and never shut down.
 */
public class ThreadPool {

    private static final int FIXED_POOL_SIZE = 3;

    private static ExecutorService singleThreadPool;
    private static ExecutorService fixedThreadPool;

    /**
     * One worker: tasks run one after another in submission order.
     */
    public static synchronized ExecutorService getSingleTheadPool() {
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        return singleThreadPool;
    }

    /**
     * A few workers: tasks may run at the same time.
     */
    public static synchronized ExecutorService getFixedThreadPool() {
        if (fixedThreadPool == null) {
            fixedThreadPool = Executors.newFixedThreadPool(FIXED_POOL_SIZE);
        }
        return fixedThreadPool;
    }
}
