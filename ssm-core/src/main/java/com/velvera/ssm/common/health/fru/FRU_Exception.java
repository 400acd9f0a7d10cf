/*
 * Checked exception for the FRU package, created empty, with a message, or with a message and its
 * underlying cause.
 */
package com.velvera.ssm.common.health.fru;

/**
 * Represents a exception for FRU package
 */
public class FRU_Exception extends Exception {
    private static final long serialVersionUID = -6870178260174580548L;

	public FRU_Exception() {
        super();
	}
	
	public FRU_Exception(String message, Throwable cause) {
		super(message, cause);
	}
	
	public FRU_Exception(String message) {
		super(message);
	}
}
