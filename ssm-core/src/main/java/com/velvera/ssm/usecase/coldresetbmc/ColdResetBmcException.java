package com.velvera.ssm.usecase.coldresetbmc;

/**
 * 冷重置Managed Host的BMC時發生的基本例外狀況。
 * 
 *
 */
public class ColdResetBmcException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A constructor with error message and a wrapped exception.
	 * @param errMsg message of this exception.
	 * @param e wrapped exceptions.
	 */
	public ColdResetBmcException(String errMsg, Throwable e) {
		// Keeps the wrapped cause so the original failure stays visible in the stack trace.
		super(errMsg, e);
	}

	/**
	 * A default constructor.
	 */
	public ColdResetBmcException() {
		super();
	}

}
