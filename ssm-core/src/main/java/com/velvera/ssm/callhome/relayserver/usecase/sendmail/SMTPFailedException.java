/*
 * Wraps the last error from the mail server once the send attempts stop, keeping it as the cause.
 */
package com.velvera.ssm.callhome.relayserver.usecase.sendmail;

public class SMTPFailedException extends SendCallhomeMailException {
	private static final long serialVersionUID = 1L;

	public SMTPFailedException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
