/*
 * Unchecked exception that may wrap a cause, so callers need not declare it.
 */
package com.velvera.ssm.dao.raid;

public class RaidFailException extends RuntimeException {
	public RaidFailException() {
		super();
	}

	public RaidFailException(Throwable ex) {
		super(ex);
	}
}
