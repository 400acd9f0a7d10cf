/*
 * Fluent builder for ThreadPoolExecutor: set fields through the chained setters, then call build
 * or buildReuse. The static create helpers do both in one call. Unless a factory is supplied, one
 * is made from the thread name, uncaught-exception handler and daemon flag. build gives a
 * fixed-size pool over an unbounded LinkedBlockingQueue. buildReuse gives a pool that starts with
 * no threads, grows to poolSize and then queues. Either method can add a JVM shutdown hook that
 * closes the pool.
 */
package com.velvera.ssm.common.concurrent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.CommonFeatures;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builder for common thread pool
 */
public class ThreadPoolBuilder {
    /**
     * Shared by all builders so that default names differ: default0, default1, and so on.
     */
    private static AtomicInteger count = new AtomicInteger();

    private ThreadFactory threadFactory;
    /**
     * Evaluated for each new builder, so builders that later set their own name still use up a
     * number.
     */
    private String threadName = "default" + count.getAndIncrement();
    private int poolSize = PlatformUtil.getCPUNumber();
    private int liveTimeSec = CommonFeatures.THREAD_TIMEOUT_SEC.intValue();
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    private boolean isDeamon = false;
    //unset shutdownhook by default, if any user enables this config, user needs to aware there might have close behavior when application stop,
    //otherwise the thread may not be released.
    private boolean enableShutdownHook = false;

    private ThreadPoolBuilder() {}
    
    public static ThreadPoolBuilder custom() {
        return new ThreadPoolBuilder();
    }
    
    public ThreadPoolExecutor build() {
        // A supplied factory makes threadName, uncaughtExceptionHandler and the daemon flag have
        // no effect on thread creation. The built factory is kept in the field, so a second build
        // call reuses it.
        if (threadFactory == null) {
            ThreadFactoryBuilder tfBuilder = ThreadFactoryBuilder.get(threadName).uncaughtExceptionHandler(uncaughtExceptionHandler);
            if (isDeamon) {
                tfBuilder.deamon();
            }
            threadFactory = tfBuilder.build();
        }
        // With core equal to max and an unbounded queue, the pool never grows past poolSize and
        // never rejects for lack of room; extra tasks wait in the queue.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(poolSize, poolSize, liveTimeSec, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory); 
        // Idle core threads exit after liveTimeSec. ThreadPoolExecutor throws
        // IllegalArgumentException here if liveTimeSec is not positive.
        pool.allowCoreThreadTimeOut(true);
        if (enableShutdownHook) {
            // For example, a pool named "cache" gets a hook thread named "cache_shutdown".
            Runtime.getRuntime().addShutdownHook(new Thread(() -> Cleaner.close(pool), threadName + "_shutdown"));
        }
        return pool;
    }

    /**
     * For optimize thread pool that starts without threads, keeps creating
     * threads up to the pool size when no idle thread takes a task, and
     * queues tasks once the pool is full
     * 
     * @return the created pool
     */
    public ThreadPoolExecutor buildReuse() {
        if (threadFactory == null) {
            ThreadFactoryBuilder tfBuilder = ThreadFactoryBuilder.get(threadName)
                    .uncaughtExceptionHandler(uncaughtExceptionHandler);
            if (isDeamon) {
                tfBuilder.deamon();
            }
            threadFactory = tfBuilder.build();
        }
        // Built with core 0 and max poolSize, so its offer succeeds only by direct handoff to an
        // idle worker.
        ExecutorScalingQueue<Runnable> queue  = new ExecutorScalingQueue<>(poolSize);
        
        // Trace with poolSize 2: the first task finds no idle worker, offer fails and a thread
        // starts. The second task, while the first is busy, starts a second thread. The third,
        // with both busy, fails offer and cannot add a thread, so it goes to the rejection
        // handler.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, poolSize, liveTimeSec, TimeUnit.SECONDS, queue, threadFactory); 
        // Rejection is real only after shutdown. Otherwise the task is put on the queue, which is
        // unbounded, so put does not wait for space. An interrupt is rethrown as
        // IllegalStateException.
        pool.setRejectedExecutionHandler((r, e) -> {
            try {
                if (e.isShutdown() || e.isTerminated() || e.isTerminating()) {
                    throw new RejectedExecutionException("Pool is shutdown.");
                } else {
                    e.getQueue().put(r);
                }
            } catch (InterruptedException e1) {
                throw new IllegalStateException(e1);
            }
        });
        
        if (enableShutdownHook) {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> Cleaner.close(pool), threadName + "_shutdown"));
        }
        return pool;
    }
    
    /**
     * Each setter stores its value and returns this for chaining; the values are read only when
     * build or buildReuse runs.
     */
    public ThreadPoolBuilder poolSize(int aSize) {
        poolSize = aSize;
        return this;
    }
    
    public ThreadPoolBuilder threadName(String aThreadName) {
        threadName = aThreadName;
        return this;
    }
    
    public ThreadPoolBuilder liveTimeSec(int aLiveTimeSec) {
        liveTimeSec = aLiveTimeSec;
        return this;
    }
    
    public ThreadPoolBuilder threadFactory(ThreadFactory aThreadFactory) {
        threadFactory = aThreadFactory;
        return this;
    }
    
    public ThreadPoolBuilder uncaughtExceptionHandler(Thread.UncaughtExceptionHandler aUncaughtExceptionHandler) {
        uncaughtExceptionHandler = aUncaughtExceptionHandler;
        return this;
    }
    
    /**
     * Takes effect only when the builder creates the thread factory itself.
     */
    public ThreadPoolBuilder deamon() {
        isDeamon = true;
        return this;
    }
    
    public ThreadPoolBuilder enableShutdownHook() {
        enableShutdownHook  = true;
        return this;
    }
    
    /**
     * Uses the defaults: pool size equal to the CPU count and idle timeout from
     * THREAD_TIMEOUT_SEC.
     */
    public static ThreadPoolExecutor create(String aThreadName) {
        return new ThreadPoolBuilder().threadName(aThreadName).build();
    }
    
    public static ThreadPoolExecutor create(String aThreadName, int aSize) {
        return new ThreadPoolBuilder().threadName(aThreadName).poolSize(aSize).build();
    }

    /**
     * Same defaults as create, but the pool grows on demand through buildReuse.
     */
    public static ThreadPoolExecutor createReuse(String aThreadName) {
        return new ThreadPoolBuilder().threadName(aThreadName).buildReuse();
    }

    public static ThreadPoolExecutor createReuse(String aThreadName, int aSize) {
        return new ThreadPoolBuilder().threadName(aThreadName).poolSize(aSize).buildReuse();
    }
}
