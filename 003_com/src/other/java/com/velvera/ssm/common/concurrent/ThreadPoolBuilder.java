/*
 * Fluent builder for ThreadPoolExecutor whose defaults come from the CPU count and a configured
 * thread timeout, with setters overriding them. build() gives a fixed pool over an unbounded
 * queue, while buildReuse() starts threads on demand up to poolSize and queues tasks only once all
 * threads are busy.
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

public class ThreadPoolBuilder {
	/**
	 * Gives each builder that keeps the default name a distinct suffix, such as default0 and
	 * default1.
	 */
	private static AtomicInteger count = new AtomicInteger();

	private ThreadFactory threadFactory;
	private String threadName;
	private int poolSize;
	private int liveTimeSec;
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	private boolean isDeamon;
	private boolean enableShutdownHook;

	private ThreadPoolBuilder() {
		this.threadName = "default" + count.getAndIncrement();
		this.poolSize = PlatformUtil.getCPUNumber();
		this.liveTimeSec = CommonFeatures.THREAD_TIMEOUT_SEC.intValue();
		this.isDeamon = false;
		this.enableShutdownHook = false;
	}

	public static ThreadPoolBuilder custom() {
		return new ThreadPoolBuilder();
	}

	public ThreadPoolExecutor build() {
		// The factory made here is stored in the builder, so later build calls reuse it and ignore
		// any handler or daemon setting changed after the first call.
		if(this.threadFactory == null) {
			ThreadFactoryBuilder builder = ThreadFactoryBuilder.get(threadName)
					.uncaughtExceptionHandler(uncaughtExceptionHandler);
			if(isDeamon)
				builder.deamon();
			this.threadFactory = builder.build();
		}
		ThreadPoolExecutor executor = new ThreadPoolExecutor(
				poolSize, poolSize,
				liveTimeSec, TimeUnit.SECONDS,
				new LinkedBlockingQueue(),
				threadFactory);
		// Lets even core threads exit after liveTimeSec idle seconds; the JDK throws
		// IllegalArgumentException for this when the keep-alive is zero, so liveTimeSec must be
		// positive.
		executor.allowCoreThreadTimeOut(true);
		// Each call with the flag set registers one more hook that passes this executor to
		// Cleaner.close at JVM exit.
		if(enableShutdownHook)
			Runtime.getRuntime().addShutdownHook(
					new Thread(() -> Cleaner.close(executor), threadName + "_shutdown"));
		return executor;
	}

	public ThreadPoolExecutor buildReuse() {
		if(this.threadFactory == null) {
			ThreadFactoryBuilder builder = ThreadFactoryBuilder.get(threadName)
					.uncaughtExceptionHandler(uncaughtExceptionHandler);
			if(isDeamon)
				builder.deamon();
			this.threadFactory = builder.build();
		}
		// With core size 0 the queue's offer succeeds only by handing the task to an idle waiting
		// worker; otherwise it returns false and the executor starts a thread. Example with
		// poolSize 4: while no worker is idle, tasks one to four each get a new thread, and a
		// fifth task with all four busy is rejected and reaches the handler below.
		ExecutorScalingQueue queue = new ExecutorScalingQueue(poolSize);
		ThreadPoolExecutor executor = new ThreadPoolExecutor(
				0, poolSize,
				liveTimeSec, TimeUnit.SECONDS,
				queue,
				threadFactory);
		// Rejection becomes queueing: the task is put on the unbounded transfer queue unless the
		// pool is shutting down, and an interrupt during put surfaces as IllegalStateException.
		executor.setRejectedExecutionHandler((r, pool) -> {
			try {
				if (pool.isShutdown() || pool.isTerminated() || pool.isTerminating()) {
					throw new RejectedExecutionException("Pool is shutdown.");
				}
				pool.getQueue().put(r);
			} catch (InterruptedException ex) {
				throw new IllegalStateException(ex);
			}
		});
		if(enableShutdownHook)
			Runtime.getRuntime().addShutdownHook(
					new Thread(() -> Cleaner.close(executor), threadName + "_shutdown"));
		return executor;
	}

	public ThreadPoolBuilder poolSize(int poolSize) {
		this.poolSize = poolSize;
		return this;
	}

	public ThreadPoolBuilder threadName(String threadName) {
		this.threadName = threadName;
		return this;
	}

	public ThreadPoolBuilder liveTimeSec(int liveTimeSec) {
		this.liveTimeSec = liveTimeSec;
		return this;
	}

	public ThreadPoolBuilder threadFactory(ThreadFactory threadFactory) {
		this.threadFactory = threadFactory;
		return this;
	}

	public ThreadPoolBuilder uncaughtExceptionHandler(Thread.UncaughtExceptionHandler exceptionHandler) {
		this.uncaughtExceptionHandler = exceptionHandler;
		return this;
	}

	public ThreadPoolBuilder deamon() {
		this.isDeamon = true;
		return this;
	}

	public ThreadPoolBuilder enableShutdownHook() {
		this.enableShutdownHook = true;
		return this;
	}

	public static ThreadPoolExecutor create(String threadName) {
		return new ThreadPoolBuilder().threadName(threadName).build();
	}

	public static ThreadPoolExecutor create(String threadName, int poolSize) {
		return new ThreadPoolBuilder().threadName(threadName).poolSize(poolSize).build();
	}

	public static ThreadPoolExecutor createReuse(String threadName) {
		return new ThreadPoolBuilder().threadName(threadName).buildReuse();
	}

	public static ThreadPoolExecutor createReuse(String threadName, int poolSize) {
		return new ThreadPoolBuilder().threadName(threadName).poolSize(poolSize).buildReuse();
	}
}
