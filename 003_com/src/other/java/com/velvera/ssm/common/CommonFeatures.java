/*
 * Declares the named worker and thread-pool settings as fixed constants, each passing its key and
 * default value to the base feature constructor.
 */
package com.velvera.ssm.common;

/**
 * 
 * Common worker and thread pool settings.
 *
 */
public class CommonFeatures extends Features.BaseFeature
{
	public static final CommonFeatures WORKER_NUM_MAX = new CommonFeatures("worker.num.max", 8);
	public static final CommonFeatures WORKER_NUM_MIN = new CommonFeatures("worker.num.min", 2);
	public static final CommonFeatures SHARED_THREAD_POOL_MIN_SIZE = new CommonFeatures("threadPool.size.shared", 10);
	public static final CommonFeatures THREAD_POOL_SIZE_FACTORY = new CommonFeatures("threadPool.size.factor", 2);
	public static final CommonFeatures THREAD_TIMEOUT_SEC = new CommonFeatures("threadPool.size.timeout.sec", 60);
	
	
	/**
	 * Private constructors limit the settings to the constants declared here.
	 */
	private CommonFeatures(String name, Object defVal)
	{
		super(name, defVal);
	}
	
	private CommonFeatures(String name)
	{
		// A setting created with only a name gets false as its default.
		super(name, false);
	}
}
