/*
 * Raised when the mail settings file does not exist, before any extracted file is read.
 */
package com.velvera.ssm.callhome.relayserver.usecase.sendmail;

public class PropertiesNotFoundException extends SendCallhomeMailException {
	private static final long serialVersionUID = 1L;

	public PropertiesNotFoundException(String msg) {
        super(msg);
    }
}
