/*
 * Signals that the uploaded attachment could not be decrypted. As a subtype of
 * InvalidInputException, it is caught wherever bad input is handled.
 */
package com.velvera.ssm.callhome.relayserver.usecase.sendmail;

public class DecodeFailedException extends InvalidInputException {
	private static final long serialVersionUID = 1L;

	public DecodeFailedException(String msg) {
        super(msg);
    }

    public DecodeFailedException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
