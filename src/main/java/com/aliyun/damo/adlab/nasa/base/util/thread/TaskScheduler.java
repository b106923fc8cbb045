/*
 * Runs delayed and repeating tasks on one shared background thread, handing every static method
 * straight to a single-thread ScheduledExecutorService created when the class loads. Since one
 * thread serves all callers, a slow task holds back every task queued behind it. Callers cancel or
 * wait on work through the returned ScheduledFuture.
 */
package com.aliyun.damo.adlab.nasa.base.util.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 延时任务调度器
 */
public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private static final ScheduledExecutorService mExecutorService =
            Executors.newSingleThreadScheduledExecutor();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public static ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        return mExecutorService.schedule(runnable, delay, timeUnit);
    }

    public static <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit timeUnit) {
        return mExecutorService.schedule(callable, delay, timeUnit);
    }

    /**
     * Runs start at initialDelay, then every period after that; a run that overruns makes the next
     * one start late, never overlapping.
     */
    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        return mExecutorService.scheduleAtFixedRate(runnable, initialDelay, period, timeUnit);
    }

    /**
     * The delay counts from the end of one run: a 2 s run with a 5 s delay gives starts 7 s apart.
     */
    public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        return mExecutorService.scheduleWithFixedDelay(runnable, initialDelay, delay, timeUnit);
    }
}
