/*
 * Implements the use-case Encoder port by delegating to BCryptEncoderUtil with the default cost.
 */
package com.velvera.ssm.web.util;

import com.velvera.ssm.usecase.usermanagement.Encoder;

public class EncoderImpl implements Encoder {

	public String encode(String password) {
		return BCryptEncoderUtil.encode(password);
	}

	@Override
	public boolean isEncoded(String password) {
		return BCryptEncoderUtil.isEncoded(password);
	}

}
