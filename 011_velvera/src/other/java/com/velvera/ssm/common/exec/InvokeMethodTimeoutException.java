package com.velvera.ssm.common.exec;

import com.velvera.ssm.common.StringUtil;

public class InvokeMethodTimeoutException extends Exception {
	private static final long serialVersionUID = 5380382433683124830L;
	private long mTimeout = 0;
	private String mMethodName = "";
	
	public InvokeMethodTimeoutException(String method, long timeout) {
		// Below one second the message shows milliseconds, otherwise whole seconds rounded down.
		// 250 gives "Timeout(250ms) while invoking m" and 2500 gives "Timeout(2s) while invoking
		// m".
		super(StringUtil.apendStrings("Timeout(", 
				(( timeout < 1000 ) ? StringUtil.apendStrings(timeout, "ms") : // < 1 sec
						StringUtil.apendStrings(String.valueOf((int) timeout / 1000), "s")),// >= 1 sec
				        ") while invoking ", method));
		mTimeout = timeout;
		mMethodName = method;
	}
	
	/**
	 * Get  timeout value.
	 * 
	 * @return Timeout value as millisecond.
	 */
	public long getTimeout() {
		return mTimeout;
	}
	
	/**
	 * Get invoke method name.
	 * 
	 * @return Invoke method name.
	 */
	public String getMethodName() {
		return mMethodName;
	}
}
