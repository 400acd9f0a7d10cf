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

/**
 * Helper class for invoking method in multiple thread. <br>
 *
 */
public class MethodInvocater {

    private static final Logger logger = LoggerFactory.getLogger(MethodInvocater.class);
    private static boolean mIsTestingMode = false;
    private static volatile List<Future<?>> mExecutionThread = null;

    /**
     * A cached pool starts a new thread whenever none is idle, so concurrent calls never queue
     * behind one another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(
        ThreadFactoryBuilder.get("MethodCall_").deamon().build());

    static {
        // The pool is closed through Cleaner.close when the JVM shuts down.
        Runtime.getRuntime().addShutdownHook(new Thread("MethodInvocater_shutdown") {
            public void run() {
                logger.debug("Close MethodInvocater thread pool.");
                Cleaner.close(executor);
            }
        });
    }

    /**
     * Helper static method to invoke method.<br>
     *
     * @param className      The class that the method belong to.
     * @param methodName     The name of method.
     * @param parameterTypes The parameter types of method.
     * @param params         The parameter values of method.
     * @param timeoutMills   The timeout of method in millisecond.
     * @return The return value of method.
     * @throws Throwable
     */
    public static Object invokeStaticMethod(Class<?> className, String methodName, Class<?>[] parameterTypes,
                                            Object[] params, long timeoutMills) throws Throwable {
        // getMethod finds only public methods, inherited ones included. A missing method throws
        // NoSuchMethodException before anything runs. The invoker is null here, so the method must
        // be static or the call fails with a NullPointerException.
        Method method = className.getMethod(methodName, parameterTypes);
        Object retObj = null;
        try {
            retObj = executeMethod(null, methodName, params, timeoutMills, method);
        } catch (Throwable e) {
            throw e;
        }
        return retObj;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void interruptIfJobInterruptable(T invokerObject) {
        // Only an InterruptableJob invoker can be stopped. For any other invoker, including the
        // null one of static calls, the worker keeps running after a timeout or failure.
        if (invokerObject instanceof InterruptableJob) {
            // STOP running task
            InterruptableJob job = (InterruptableJob) invokerObject;
            job.interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T, R> R executeMethod(T invokerObject, String methodName, Object[] params, long timeoutMills,
                                          Method method) throws InterruptedException, Throwable
    {
        R retObj = null;
        final Future<R> future = invokeAsync(invokerObject, method, params);

        try {
            retObj = future.get(timeoutMills, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // The task itself is not cancelled. The job is only asked to interrupt, and the caller
            // receives InvokeMethodTimeoutException with the method name and timeout.
            interruptIfJobInterruptable(invokerObject);
            throw new InvokeMethodTimeoutException(methodName, timeoutMills);
        } catch (ExecutionException e) {
            interruptIfJobInterruptable(invokerObject);
            // The cause is the exception already unwrapped by MethodCallable, so callers see what
            // the method itself threw.
            if(e.getCause() != null){
                throw e.getCause();
            }else{
                throw e;
            }
        }
        return retObj;
    }

    /**
     * Helper static method to invoke method.<br>
     *
     * @param <T>            The anything.
     * @param invokerObject  The invoker of the method.
     * @param methodName     The name of method.
     * @param parameterTypes The parameter types of method.
     * @param params         The parameter values of method.
     * @param timeoutMills   The timeout of method in millisecond.
     * @return The return value of method.
     * @throws Throwable
     */
    @SuppressWarnings("unchecked")
    public static <T, R> R invoke(T invokerObject, String methodName, Class<?>[] parameterTypes, Object[] params,
                                  long timeoutMills) throws Throwable {
        // The lookup uses the runtime class of invokerObject, so a null invoker throws
        // NullPointerException here.
        Method method = invokerObject.getClass().getMethod(methodName, parameterTypes);
        R retObj = null;
        try {
            retObj = (R) executeMethod(invokerObject, methodName, params, timeoutMills, method);
        } catch (Throwable e) {
            throw e;
        }
        return retObj;
    }

    /**
     * Helper method to invoke method in another thread.<br>
     *
     * @param <T>           The anything.
     * @param invokerObject The invoker of the method.
     * @param method        The method that should be invoked.
     * @param params        The parameter values of method.
     * @return The handle of running thread.
     * @throws Throwable
     */
    public static <T, R> IResultFuture<R> invokeAsync(T invokerObject, Method method, Object[] params) throws Throwable {
        MethodCallable<R> callable = new MethodCallable<R>(invokerObject, method, params);
        StatusFutureTask<R> future = new StatusFutureTask<R>(callable);
        // The task starts at once. The returned handle is the same task, so callers can wait on it
        // or query its status.
        executor.execute(future);

        // In testing mode every submitted task is recorded, so tests can wait on all of them
        // through getExecutionThread. The list is created on first use.
        if(mIsTestingMode == true){
            // keep track of submitted tasks
            synchronized (MethodInvocater.class) {
                if(mExecutionThread == null){
                    mExecutionThread = new ArrayList<Future<?>>();
                }
                mExecutionThread.add(future);
            }
        }

        return future;
    }

    /**
     *
     * @param <T>            The anything.
     * @param invokerObject  The invoker of the method.
     * @param methodName     The name of method.
     * @param parameterTypes The parameter types of method.
     * @param params         The parameter values of method.
     *
     * @return The handle of running thread.
     */
    public static <T, R> IResultFuture<R> invokeAsync(T invokerObject, String methodName, Class<?>[] parameterTypes, Object[] params) throws Throwable {
        Method method = invokerObject.getClass().getMethod(methodName, parameterTypes);
        return invokeAsync(invokerObject, method , params);
    }

    /**
     * it is for Testing purpose.
     * @param isTestingMode true: use testing mode, false: normal.
     */

    public static void setTestingMode(boolean isTestingMode){
        mIsTestingMode = isTestingMode;
    }

    /**
     * clear all thread.
     */
    public static void initExecuteThread() {
        // Empties the record of tracked tasks, creating the list if none exists yet.
        if (mExecutionThread == null) {
            mExecutionThread = new ArrayList<Future<?>>();
        } else {
            mExecutionThread.clear();
        }
    }

    /**
     * Returns the live list, not a copy. It is null until a task is recorded in testing mode or
     * initExecuteThread runs.
     */
    public static List<Future<?>> getExecutionThread() {
        return mExecutionThread;
    }
}
