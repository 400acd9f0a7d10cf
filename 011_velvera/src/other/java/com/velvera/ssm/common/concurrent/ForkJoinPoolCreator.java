/*
 * Builds ForkJoinPools whose workers are named from a caller-given prefix plus their pool index
 * and share the pool's uncaught-exception handler. Every overload funnels into the three-argument
 * create. The shorter overloads size the pool from PlatformUtil's default thread count. Only
 * createForEvent turns on async mode, which gives FIFO order for forked tasks that are never
 * joined.
 */
package com.velvera.ssm.common.concurrent;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.exception.DefaultErrorHandler;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;

public class ForkJoinPoolCreator {

    public static ForkJoinPool create(int size, String threadNamePrefix,
            boolean asnyMode) {
        ForkJoinPool.ForkJoinWorkerThreadFactory f = new ForkJoinPool.ForkJoinWorkerThreadFactory() {

            @Override
            public ForkJoinWorkerThread newThread(ForkJoinPool pool) {
                ForkJoinWorkerThread worker = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
                // For example, prefix "io" and pool index 2 give the thread name "io_FJ_2".
                worker.setName(threadNamePrefix + "_FJ_" + worker.getPoolIndex());
                worker.setUncaughtExceptionHandler(pool.getUncaughtExceptionHandler());
                return worker;
            }

        };
        return new ForkJoinPool(size, f, DefaultErrorHandler.get(), asnyMode);
    }

    public static ForkJoinPool create(int size, String threadNamePrefix) {
        return create(size, threadNamePrefix, false);
    }

    public static ForkJoinPool create(String threadNamePrefix) {
        return create(PlatformUtil.getDefaultThreadPoolNum(), threadNamePrefix, false);
    }

    public static ForkJoinPool createForEvent(String threadNamePrefix) {
        return create(PlatformUtil.getDefaultThreadPoolNum(), threadNamePrefix, true);
    }
}
