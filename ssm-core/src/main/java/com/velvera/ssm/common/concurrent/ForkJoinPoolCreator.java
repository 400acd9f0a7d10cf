/*
 * Builds ForkJoinPools whose workers carry a given name prefix and the default error handler; the
 * shorter overloads fill in async mode off and the default thread count.
 */
package com.velvera.ssm.common.concurrent;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.exception.DefaultErrorHandler;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;

public class ForkJoinPoolCreator {
	public static ForkJoinPool create(
			int parallelism, final String threadNamePrefix, boolean asyncMode) {
		Thread.UncaughtExceptionHandler errorHandler = DefaultErrorHandler.get();

		ForkJoinPool.ForkJoinWorkerThreadFactory factory = new ForkJoinPool.ForkJoinWorkerThreadFactory() {
			@Override
			public ForkJoinWorkerThread newThread(ForkJoinPool pool) {
				ForkJoinWorkerThread worker = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
				// Names follow the pool index, as in prefix_FJ_0 and prefix_FJ_1; the shared
				// pool's prefix already ends in an underscore, giving sharedForkJoinPool__FJ_0.
				worker.setName(threadNamePrefix + "_FJ_" + worker.getPoolIndex());
				// The pool's handler is the errorHandler passed to the constructor below, so each
				// worker receives that same handler.
				worker.setUncaughtExceptionHandler(pool.getUncaughtExceptionHandler());
				return worker;
			}
		};
		return new ForkJoinPool(parallelism, factory, errorHandler, asyncMode);
	}

	public static ForkJoinPool create(int parallelism, final String threadNamePrefix) {
		return ForkJoinPoolCreator.create(parallelism, threadNamePrefix, false);
	}

	public static ForkJoinPool create(final String threadNamePrefix) {
		return ForkJoinPoolCreator.create(PlatformUtil.getDefaultThreadPoolNum(), threadNamePrefix);
	}

	/**
	 * Use default thread pool number.
	 *
	 * @param threadNamePrefix
	 * @return ForkJoinPool in async mode.
	 */
	public static ForkJoinPool createForEvent(final String threadNamePrefix) {
		// Async mode runs tasks that are forked but never joined in FIFO order instead of the
		// default LIFO order.
		return ForkJoinPoolCreator.create(PlatformUtil.getDefaultThreadPoolNum(), threadNamePrefix, true);
	}
}
