package com.velvera.ssm.common.exec;

import com.velvera.ssm.common.embedded.EmbeddedJavaManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes the passed Method in a separate thread with a timeout
 *
 */
public class MethodInvocater {
    private static final Logger logger = LoggerFactory.getLogger(EmbeddedJavaManager.class);

    /**
     * When set, every execution thread is recorded in mExecutionThread.
     */
    private static boolean mIsTestingMode = false;
    /**
     * Created lazily on the first recorded execution or by initExecuteThread, and stays null until
     * then.
     */
    private static List<Thread> mExecutionThread = null;

    /**
     * Invokes the Method as given and returns the result of the method
     * 
     * @param className
     * @param methodName
     * @param parameterTypes
     * @param argument
     * @param timeout
     * @return data Value or null if no value was returned
     * @throws InvokeMethodTimeoutException
     * @throws Throwable
     */
    public static Object invokeStaticMethod(Class<?> className, String methodName, Class<?>[] parameterTypes,
            Object[] argument, long timeout) throws Throwable {
        Class<?> cls = className;
        // getMethod finds public methods only, inherited ones included. A missing method throws
        // NoSuchMethodException before any thread starts.
        Method method = cls.getMethod(methodName, parameterTypes);
        return executeMethod(null, methodName, argument, timeout, method);
    }

    /**
     * Invokes the Method as given and returns the result of the method
     * 
     * @param object
     * @param methodName
     * @param argument
     * @param timeout
     * @param method
     * @return data Value or null if no value was returned
     * @throws InvokeMethodTimeoutException
     * @throws Throwable
     */
    @SuppressWarnings({ "rawtypes" })
    private static Object executeMethod(Object object, String methodName, Object[] argument, long timeout, Method method)
            throws InterruptedException, Throwable, InvokeMethodTimeoutException {
        Object result = null;
        MethodExecutor runObj = new MethodExecutor(object, method, argument);
        Thread execth = new Thread(runObj);
        if (object != null) {
            logger.debug("executeMethod classloader ={}", object.getClass().getClassLoader());
            // Lets code in the invoked method that loads through the context class loader see the
            // target object's classes. Static calls keep the loader inherited from the calling
            // thread.
            execth.setContextClassLoader(object.getClass().getClassLoader());

        }
        if (mIsTestingMode) {
            synchronized (MethodInvocater.class) {
                if (mExecutionThread == null) {
                    mExecutionThread = new ArrayList();
                }
                mExecutionThread.add(execth);
            }
        }
        execth.start();
        result = null;
        try {
            // A timeout of 0 waits without limit, as Thread.join defines. A negative timeout
            // throws IllegalArgumentException.
            execth.join(timeout);
        } catch (InterruptedException e) {
            throw e;
        }
        if (runObj.isDone()) {
            if (runObj.getThrowable() != null)
                throw runObj.getThrowable();
            Object data = runObj.getResult();
            execth = null;
            runObj = null;
            return data;
        } else {
            // Only requests interruption. A method that ignores interrupts keeps running, and its
            // result is discarded.
            execth.interrupt();
            logger.debug("Thread {} timeout: ", execth.getName());
            execth = null;
            runObj = null;
            throw new InvokeMethodTimeoutException(methodName, timeout);
        }
    }

    /**
     * Invokes the Method as given and returns the result of the method
     * 
     * @param object
     * @param methodName
     * @param parameterTypes
     * @param argument
     * @param timeout
     * @return data Value or null if no value was returned
     * @throws InvokeMethodTimeoutException
     * @throws Throwable
     */
    public static Object invoke(Object object, String methodName, Class<?>[] parameterTypes, Object[] argument,
            long timeout) throws Throwable {
        // Looks up the method on the runtime class of object, which must not be null.
        Method method = object.getClass().getMethod(methodName, parameterTypes);
        return executeMethod(object, methodName, argument, timeout, method);
    }

    public static void setTestingMode(boolean value) {
        mIsTestingMode = value;
    }

    @SuppressWarnings({ "rawtypes" })
    public static void initExecuteThread() {
        if (mExecutionThread == null) {
            mExecutionThread = new ArrayList();
        } else {
            mExecutionThread.clear();
        }
    }

    public static List<Thread> getExecutionThread() {
        return mExecutionThread;
    }
}
