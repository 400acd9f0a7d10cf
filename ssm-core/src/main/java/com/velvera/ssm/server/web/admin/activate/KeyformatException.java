/*
 * Carries a resource key and its arguments along with a format error, so getLocalizedMessage gives
 * the translated text while getMessage keeps the English text passed in.
 */
package com.velvera.ssm.server.web.admin.activate;

import org.apache.wicket.model.StringResourceModel;

public class KeyformatException extends IllegalArgumentException {
	private static final long serialVersionUID = 1L;

	private Object[] args;

	private String key;

	public KeyformatException(String[] aArgs, String aKey, String aErrMessage) {
		super(aErrMessage);
		args = aArgs;
		key = aKey;
	}

	@Override
	public String getLocalizedMessage() {
		return new StringResourceModel(key).setParameters(args).getString();
	}
}
