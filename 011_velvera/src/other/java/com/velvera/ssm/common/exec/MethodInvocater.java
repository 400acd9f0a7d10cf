package com.velvera.ssm.common.exec;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.concurrent.jobs.InterruptableJob;
import com.velvera.ssm.plugin.ThreadFactoryBuilder;
import com.velvera.ssm.tasks.IResultFuture;
import com.velvera.ssm.tasks.StatusFutureTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MethodInvocater
{

	private static final Logger logger = LoggerFactory.getLogger(MethodInvocater.class);

	/**
	 * When true, every future from invokeAsync is also kept in mExecutionThread so tests can
	 * inspect it.
	 */
	private static boolean mIsTestingMode = false;
	private static volatile List<Future<?>> mExecutionThread = null;

	/**
	 * A cached pool reuses idle threads and starts a new one when none is free, with no fixed
	 * limit on thread count.
	 */
	private static final ExecutorService executor = Executors
			.newCachedThreadPool(ThreadFactoryBuilder.get("MethodCall_").deamon().build());

	static
	{
		// Closes the pool when the JVM shuts down.
		Runtime.getRuntime().addShutdownHook(new Thread("MethodInvocater_shutdown")
		{
			@Override
			public void run()
			{
				logger.debug("Close MethodInvocater thread pool.");
				Cleaner.close(executor);
			}
		});
	}

	/*
	 * Invoke a static method on the thread pool and wait for its result up to
	 * the given timeout.
	 * 
	 * It will not throw Invoke method exception, it will always be left the
	 * detail cause. For the timeout exception it will be use
	 * InvokeMethodTimeoutException. For the other exeception just fetch the
	 * cause for the checked exception.
	 * 
	 * @throws Throwable if any error happen.
	 */
	@SuppressWarnings("unchecked")
	public static Object invokeStaticMethod(Class<?> clazz, String methodName,
			Class<?>[] parameterTypes, Object[] args, long timeoutInMillis) throws Throwable
	{
		// A null target makes this a static call, so no interruption is attempted on timeout.
		// getMethod finds only public methods and throws NoSuchMethodException before anything is
		// submitted.
		return executeMethod(null, methodName, args, timeoutInMillis, clazz.getMethod(methodName, parameterTypes));
	}

	@SuppressWarnings("unchecked")
	private static <T> void interruptIfJobInterruptable(T target)
	{
		if (target instanceof InterruptableJob)
			((InterruptableJob) target).interrupt(); // Job should quit current execution flow as soon as possible
	}

	@SuppressWarnings("unchecked")
	private static <T, R> R executeMethod(T target, String methodName, Object[] args, long timeoutInMillis, Method method)
			throws InterruptedException, Throwable
	{
		// On timeout or failure the future is not cancelled here. Only an InterruptableJob target
		// is asked to stop.
		Future<R> future = (Future<R>) invokeAsync(target, method, args);
		try
		{
			// A timeout of zero or less fails at once unless the call has already finished.
			return future.get(timeoutInMillis, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e)
		{
			interruptIfJobInterruptable(target);
			throw new InvokeMethodTimeoutException(methodName, timeoutInMillis);
		} catch (ExecutionException e)
		{
			interruptIfJobInterruptable(target);
			// The cause is rethrown so callers see the underlying exception instead of
			// ExecutionException. The wrapper itself is thrown only when it has no cause.
			if (e.getCause() != null)
				throw e.getCause();
			else
				throw e;
		}
	}

	/*
	 * Invoke a method of the target on the thread pool and wait for its result
	 * up to the given timeout.
	 * 
	 * It will not throw Invoke method exception, it will always be left the detail
	 * cause. For the timeout exception it will be use
	 * InvokeMethodTimeoutException. For the other exeception just fetch the cause
	 * for the checked exception.
	 * 
	 * @param timeoutInMillis, timeout in milliseconds
	 * 
	 * @throws Throwable if any error happened.
	 */
	public static <T, R> R invoke(T target, String methodName,
			Class<?>[] parameterTypes, Object[] args, long timeoutInMillis) throws Throwable
	{
		// The method is looked up on the runtime class of the target. The target must therefore be
		// non-null, and the method must be public.
		return executeMethod(target, methodName, args, timeoutInMillis,
				target.getClass().getMethod(methodName, parameterTypes));
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T, R> IResultFuture<R> invokeAsync(T target, Method method, Object[] args) throws Throwable
	{
		MethodCallable callable = new MethodCallable(target, method, args);
		StatusFutureTask<R> f = new StatusFutureTask<R>(callable);
		executor.submit(f);
		// Futures are recorded only in testing mode. The list is created on first use and grows
		// until initExecuteThread clears it.
		if (mIsTestingMode)
		{
			synchronized (MethodInvocater.class)
			{
				if (mExecutionThread == null)
				{
					mExecutionThread = new ArrayList<Future<?>>();
				}
				mExecutionThread.add(f);
			}
		}
		return f;
	}

	/*
	 * Just invoke the aynchronized request It will use the thread pool.
	 */
	public static <T, R> IResultFuture<R> invokeAsync(T target, String methodName,
			Class<?>[] parameterTypes, Object[] invokePara) throws Throwable
	{
		Class<?> clazz = target.getClass();
		return invokeAsync(target, clazz.getMethod(methodName, parameterTypes), invokePara);
	}

	public static void setTestingMode(boolean b)
	{
		mIsTestingMode = b;
	}

	/**
	 * Clears an existing list in place instead of replacing it, so references obtained earlier see
	 * the reset.
	 */
	public static void initExecuteThread()
	{
		if (mExecutionThread == null)
		{
			mExecutionThread = new ArrayList<Future<?>>();
		}
		else
		{
			mExecutionThread.clear();
		}
	}

	/**
	 * Returns the live list, which is null until something creates it.
	 */
	public static List<Future<?>> getExecutionThread()
	{
		return mExecutionThread;
	}

}
