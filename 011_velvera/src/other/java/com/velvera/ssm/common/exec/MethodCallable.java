package com.velvera.ssm.common.exec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MethodCallable<V> implements Callable<V> {
	private static final Logger logger = LoggerFactory.getLogger(MethodCallable.class);
	private Object mInvokaterObject = null;
	private Method mCmd_method = null;
	private Object[] mParamArrayOfObject = null;

	public MethodCallable(Object object, Method method, Object[] paramArrayOfObject) {
		if(null == method) {
			throw new IllegalArgumentException("Method must not be NULL!");
		}
		
		this.mInvokaterObject = object;
		this.mCmd_method = method;
		if(null != paramArrayOfObject) {
			// Copied so later changes to the caller's array do not alter the call. A null array
			// stays null.
			mParamArrayOfObject = Arrays.copyOf(paramArrayOfObject, paramArrayOfObject.length);
		}
		
		logger.debug("Object: {}", object);
		logger.debug("Object Class: {}", method.getDeclaringClass());
		if(null != mParamArrayOfObject) {
			logger.debug("mParamArrayOfObject.size = {}", mParamArrayOfObject.length);
			
			for(Object m : mParamArrayOfObject) {
				logger.debug("args: {}", m);
			}
		}
	}

	@Override
	public V call() throws Exception {
		// Makes the pool thread use the method's own class loader for context lookups. It is not
		// reset afterwards.
		ClassLoader cl = mCmd_method.getDeclaringClass().getClassLoader();
	    Thread.currentThread().setContextClassLoader(cl);
	    
		try {
			return (V) mCmd_method.invoke(mInvokaterObject, mParamArrayOfObject);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so callers see the method's own exception. An Error
			// is wrapped in a plain Exception to fit the signature.
			if(e.getTargetException() instanceof Exception) {
				throw (Exception) e.getTargetException();
			} else {
				throw new Exception(e.getTargetException());
			}
		}
	}
}
