package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin for basic persistent service of CustomerBean.
 *
 *
 */
public abstract class CustomerBeanMixin {

	/**
	 * Jackson creates CustomerBean through its int constructor from the JSON "customerId".
	 */
	@JsonCreator
	public CustomerBeanMixin(
		@JsonProperty("customerId") final int aCustomerId) {
	}

}
