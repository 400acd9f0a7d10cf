/*
 * Base checked exception for the call-home mail use case. Its subtypes separate decode, unzip,
 * settings and mail server failures, while plain instances mark file read errors.
 */
package com.velvera.ssm.callhome.relayserver.usecase.sendmail;

public class SendCallhomeMailException extends Exception {
	private static final long serialVersionUID = 1L;

	public SendCallhomeMailException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public SendCallhomeMailException(String msg) {
        super(msg);
    }

    public SendCallhomeMailException(Throwable throwable) {
        super(throwable);
    }
}
