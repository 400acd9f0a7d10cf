package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin for basic persistent service of ContactData.
 *
 *
 */
public abstract class ContactDataMixin {

	/**
	 * Jackson builds ContactData through its int constructor, feeding it the JSON "oid" value.
	 */
	@JsonCreator
	public ContactDataMixin(
		@JsonProperty("oid") final int aOid) {
	}

}
