package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin for basic persistent service of SetupBean.
 *
 *
 */
public abstract class SetupBeanMixin {
	
	/**
	 * Jackson creates SetupBean through its int constructor from the JSON "setupId".
	 */
	@JsonCreator
	public SetupBeanMixin(
		@JsonProperty("setupId") final int aSetupId) {
	}

}
