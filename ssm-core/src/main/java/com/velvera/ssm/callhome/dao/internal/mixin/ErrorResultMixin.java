/*
 * Jackson mixin that makes the target's (int, String, Throwable) constructor the creator, fed from
 * JSON keys level, message and exception.
 */
package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin for basic persistent service of ErrorResult.
 *
 *
 */
public class ErrorResultMixin {
	@JsonCreator
	public ErrorResultMixin(
		@JsonProperty("level") final int aLevel,
		@JsonProperty("message") final String aMessage,
		@JsonProperty("exception") final Throwable aException) {
	}
	
}
