/*
 * Gives background work one shared pool: getInstance builds it on the first call and then returns
 * that same pool; tasks beyond the busy threads wait in an unbounded queue.
 */
package com.selviro.ysframework.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理：one pool for the app's background work.
 */
public final class ThreadPoolManager extends ThreadPoolExecutor {

    /**
     * One more than the processor count, so 8 cores give 9 threads.
     */
    private static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors() + 1;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built pool.
     */
    private static volatile ThreadPoolManager sInstance;

    private ThreadPoolManager() {
        // threads as many as the processors, idle ones end after 30 s
        super(THREAD_COUNT, THREAD_COUNT, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Core threads also end after 30 s idle, so a quiet pool holds no threads.
        allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }
}
