package com.velvera.ssm.callhome.relayserver.usecase.sendmail;

/**
 * The request to relay is incomplete or malformed (missing field, bad attachment content).
 */
public class InvalidInputException extends SendCallhomeMailException {
	private static final long serialVersionUID = 1L;

	public InvalidInputException(String msg) {
        super(msg);
    }

    public InvalidInputException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
