/*
 * Offers three shared places to run work: the Android main thread via a Handler on the main
 * Looper, one background thread that runs tasks in submission order, and a fixed pool for parallel
 * work. All three are built once in the static initializer. postToUiThread is the zero-delay case
 * of postToUiThreadDelayed.
 */
package com.aliyun.damo.adlab.nasa.base.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    /**
     * One more than the processor count, so 8 cores give 9 pool threads.
     */
    public static final int DEFAULT_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
    private static final Handler UI_HANDLER;
    private static final ExecutorService GLOBAL_SERIAL_EXECUTOR;
    private static final ExecutorService GLOBAL_PARALLEL_EXECUTOR;

    static {
        UI_HANDLER = new Handler(Looper.getMainLooper());
        GLOBAL_SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

        // 通用并发任务线程池
        GLOBAL_PARALLEL_EXECUTOR = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE,
                new ThreadFactory() {
                    // The counter belongs to this one factory, so worker names go #0, #1 and
                    // upward as the pool creates threads.
                    private AtomicInteger seqGenerator = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "GlobalParallelWorker #" + seqGenerator.getAndIncrement());
                    }
                });
    }

    public static void postToUiThread(Runnable task) {
        postToUiThreadDelayed(task, 0L);
    }

    public static void postToUiThreadDelayed(Runnable task, long delayMs) {
        // The task runs on the main thread, so it must not block; delayMs is counted from the
        // moment of posting.
        UI_HANDLER.postDelayed(task, delayMs);
    }

    public static void executeSerial(Runnable task) {
        // Tasks here run one after another in the order given, so work that relies on ordering
        // belongs here rather than in the parallel pool.
        GLOBAL_SERIAL_EXECUTOR.execute(task);
    }

    public static void executeParallel(Runnable task) {
        GLOBAL_PARALLEL_EXECUTOR.execute(task);
    }
}
