/*
 * Checked exception that chip methods throw on failure, built from a message, a cause, or both.
 */
package com.velvera.ssm.tmhealth.chip;

public class ChipException extends Exception {
	 
    private static final long serialVersionUID = -1429404169955145485L;

	public ChipException(String message, Throwable cause) {
        super(message, cause);
    }
	
	public ChipException(String message) {
        super(message);
    }
	
    public ChipException(Throwable cause) {
        super(cause);
    }
}
