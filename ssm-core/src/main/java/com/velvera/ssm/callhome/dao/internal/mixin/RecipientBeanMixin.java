package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin for basic persistent service of RecipientBean.
 *
 *
 */
public abstract class RecipientBeanMixin {

	/**
	 * The recipient id is an Integer, so a missing "recipientId" is passed as null.
	 */
	@JsonCreator
	public RecipientBeanMixin(
		@JsonProperty("recipientId") final Integer aRecipientId) {
	}

}
