/*
 * Holds one process-wide ForkJoinPool, created eagerly when the class initializes. The pool is
 * sized to the CPU count but never below the configured minimum, and its threads are named with
 * the sharedForkJoinPool_ prefix. A shutdown hook closes the pool at JVM exit. clear() closes the
 * pool and drops the instance, so the next get() builds a new provider with a new pool.
 */
package com.velvera.ssm.common.concurrent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.CommonFeatures;
import com.velvera.ssm.common.PlatformUtil;

import java.util.concurrent.ForkJoinPool;

/**
 * For create general thread pool that can be shared
 */
public class SharedThreadPoolProvider {
    /**
     * Initialized with the class, so the first call to get() normally finds it already set.
     */
    private static SharedThreadPoolProvider instance = new SharedThreadPoolProvider();
    private static final String SHARED_POOL_PREFIX = "sharedForkJoinPool_";

    private ForkJoinPool sharedForkJoinPool;

    private SharedThreadPoolProvider() {
        initForkJoinPool();
    }

    /**
     * Fetch the suitable ForkJoinPool size
     *
     * @return The size
     */
    private int getForkJoinPoolSize() {
        int size = PlatformUtil.getCPUNumber();
        int min_size = CommonFeatures.SHARED_THREAD_POOL_MIN_SIZE.intValue();
        // For example, 2 CPUs with a minimum of 4 give a pool of 4 threads; 16 CPUs with a minimum
        // of 4 give 16.
        if (size < min_size) {
            size = min_size;
        }
        return size;
    }

    private void initForkJoinPool() {
        int size = getForkJoinPoolSize();
        sharedForkJoinPool = ForkJoinPoolCreator.create(size, SHARED_POOL_PREFIX);
        //Register shutdown hook to help closing async pool
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            shutdown();
        }, "shutdown_sharedThreadPool"));
    }


    /**
     * With an instance present it returns without locking. The locked re-check matters only after
     * clear() has set the instance to null.
     */
    public static SharedThreadPoolProvider get() {
        if (null == instance) {
            synchronized (SharedThreadPoolProvider.class) {
                if (null == instance) {
                    instance = new SharedThreadPoolProvider();
                    return instance;
                } else {
                    return instance;
                }
            }
        }
        return instance;
    }
    
    /**
     * Package-private: closes the current pool before dropping the reference, so the next get()
     * starts fresh.
     */
    static void clear() {
        if (null != instance) {
            instance.shutdown();
        }
        instance = null;
    }

    public ForkJoinPool getForkJoinPool() {
        return sharedForkJoinPool;
    }

    void shutdown() {
        Cleaner.close(sharedForkJoinPool);
    }
}
