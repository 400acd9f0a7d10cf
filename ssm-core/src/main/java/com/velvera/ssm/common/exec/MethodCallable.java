package com.velvera.ssm.common.exec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The wrapper class for calling method. It will replace existing class
 * loader with its own class loader.
 * 
 *
 * @param <V> The return type of callable class.
 */
public class MethodCallable<V> implements Callable<V> {
    private Object mInvokaterObject = null;
    private Method mCmd_method = null;
    private Object[] mParamArrayOfObject = null;

    /**
     *
     * @param invokerObject The invoker object.
     * @param method        The method that should be invoked.
     * @param params        The parameter array of method.
     */
    public MethodCallable(Object invokerObject, Method method, Object[] params) {
        if(method == null){
            throw new IllegalArgumentException("Method must not be NULL!");
        }

        mInvokaterObject = invokerObject;
        mCmd_method = method;
        if (params != null) {
            // Copying the array keeps later changes to the caller's array from reaching the call,
            // though the elements themselves are shared. Null params stay null, which
            // Method.invoke treats as no arguments.
            mParamArrayOfObject = Arrays.copyOf(params, params.length);
        }
    }

    @Override
    public V call() throws Exception {
        // The worker thread's context class loader becomes the loader of the method's declaring
        // class, and it stays set on that thread after the call returns.
        final ClassLoader mClassLoader = mCmd_method.getDeclaringClass().getClassLoader();
        Thread.currentThread().setContextClassLoader(mClassLoader);
        try{
            return (V) mCmd_method.invoke(mInvokaterObject, mParamArrayOfObject); 
        }catch (InvocationTargetException ie){
            // Unwraps the reflective wrapper so callers see the method's own exception. Errors and
            // other Throwables are wrapped in a plain Exception, since call() may only throw
            // Exception.
            if(ie.getTargetException() instanceof Exception){
                throw (Exception)ie.getTargetException();
            }else{
                throw new Exception(ie.getTargetException());
            }
        }
    }
}
