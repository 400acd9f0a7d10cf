/*
 * Holds one process-wide ForkJoinPool sized to the CPU count but never below a configured minimum,
 * created eagerly when the class loads. get() returns the current provider and builds a new one
 * only after clear() has nulled it, and each new provider registers a JVM shutdown hook that
 * closes its pool.
 */
package com.velvera.ssm.common.concurrent;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.CommonFeatures;
import com.velvera.ssm.common.PlatformUtil;

import java.util.concurrent.ForkJoinPool;

/**
 * Provides a shared ForkJoinPool.
 */
public class SharedThreadPoolProvider {
	private static volatile SharedThreadPoolProvider instance = new SharedThreadPoolProvider();
	private final static String SHARED_POOL_PREFIX = "sharedForkJoinPool_";
	private ForkJoinPool sharedForkJoinPool;
	private Thread shutdownHook;

	private SharedThreadPoolProvider() {
		this.initForkJoinPool();
	}

	/**
	 * Example: with 2 CPUs and a minimum of 4 the pool gets parallelism 4, while with 16 CPUs it
	 * gets 16.
	 */
	private int getForkJoinPoolSize() {
		int processors = PlatformUtil.getCPUNumber();
		int minSize = CommonFeatures.SHARED_THREAD_POOL_MIN_SIZE.intValue();
		if (processors < minSize)
			processors = minSize;
		return processors;
	}

	private void initForkJoinPool(){
		sharedForkJoinPool = ForkJoinPoolCreator.create(
				getForkJoinPoolSize(),
				SHARED_POOL_PREFIX);
		// Every new provider registers its own hook; clear() removes it again.
		shutdownHook = new Thread(
						() -> shutdown(),
						"shutdown_sharedThreadPool");
		Runtime.getRuntime().addShutdownHook(shutdownHook);
	}

	public static SharedThreadPoolProvider get() {
		SharedThreadPoolProvider current = instance;
		if (null != current)
			return current;
		synchronized (SharedThreadPoolProvider.class) {
			if (null == instance)
				instance = new SharedThreadPoolProvider();
			return instance;
		}
	}

	/**
	 * The hook is removed before the pool is closed so it does not run again at exit, and the next
	 * get() creates a fresh provider with its own pool and hook.
	 */
	static synchronized void clear() {
		if(null != instance) {
			Runtime.getRuntime().removeShutdownHook(instance.shutdownHook);
			instance.shutdown();
		}
		instance = null;
	}

	public ForkJoinPool getForkJoinPool() {
		return sharedForkJoinPool;
	}

	void shutdown(){
		Cleaner.close(sharedForkJoinPool);
	}
}
