/*
 * Wraps the I/O error raised when the decrypted attachment archive cannot be extracted.
 */
package com.velvera.ssm.callhome.relayserver.usecase.sendmail;

public class UnzipFailedException extends SendCallhomeMailException {
	private static final long serialVersionUID = 1L;

	public UnzipFailedException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
