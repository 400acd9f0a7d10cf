package com.velvera.ssm.common.exec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapping class for dynamically calling a Method
 *
 */
public class MethodExecutor implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(MethodExecutor.class);

    private Object mInvokaterObject = null;
    private Method mCmd_method = null;
    private Object[] mParamArrayOfObject = null;
    private Throwable mThrowableException = null;
    private Object mResult = null;
    private boolean mIsDone = false;

    /**
     * Available for passing a method, the object and the parameter to be executed
     *
     * @param inv    object the method is invoked on, null for static methods
     * @param method method to invoke
     * @param args   arguments passed to the method
     */
    public MethodExecutor(Object inv, Method method, Object[] args) {
        mInvokaterObject = inv;
        mCmd_method = method;
        if (args != null) {
            // Shallow copy, so later changes to the caller's array do not alter the arguments.
            // Null stays null, which Method.invoke accepts for a method without parameters.
            mParamArrayOfObject = Arrays.copyOf(args, args.length);
        }
        logger.debug("Object: {}", inv);
        if (null != inv)
            logger.debug("Object Class: {}", inv.getClass());
        if (null != mParamArrayOfObject) {
            logger.debug("mParamArrayOfObject.size = {}", mParamArrayOfObject.length);
            for (Object obj : mParamArrayOfObject) {
                logger.debug("args: {}", obj);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        try {
            mResult = mCmd_method.invoke(mInvokaterObject, mParamArrayOfObject);
        } catch (InvocationTargetException e) {
            // Unwrapped so callers receive the exception thrown by the invoked method itself, not
            // the reflection wrapper.
            mThrowableException = e.getTargetException();
        } catch (Throwable e) {
            // Access and argument errors from invoke, and any Error, are stored unchanged.
            mThrowableException = e;
        } finally {
            // Set in finally so done is reported after failures too. Only a run that has not
            // finished leaves it false.
            mIsDone = true;
        }
    }

    /**
     * Will return the Throwable which was thrown by the invoke method itself.
     * (Only filled if invoke went wrong)
     * 
     * @return may return null if no throwable is set
     */
    public Throwable getThrowable() {
        return this.mThrowableException;
    }

    /**
     * Returned Object as result of the invoked method
     */
    public Object getResult() {
        return this.mResult;
    }

    /**
     * Flag to indicate the execution is done. Possible outcome are: <li>Result
     * is set (regular outcome) <li>Throwable is set (something went wrong) <li>
     * neighter of the above, most Likely cause is a TimeoutException which
     * needs to be caught by the using Process
     * 
     * @return true is execution is done
     */
    public boolean isDone() {
        return this.mIsDone;
    }
}
