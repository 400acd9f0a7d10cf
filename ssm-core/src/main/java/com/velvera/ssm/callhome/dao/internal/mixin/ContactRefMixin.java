/*
 * Jackson mixin that makes the target's (Integer, String) constructor the creator, fed from JSON
 * keys oid and contactName.
 */
package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin for basic persistent service of ContactRef.
 *
 *
 */
public class ContactRefMixin {

	@JsonCreator
	public ContactRefMixin(
		@JsonProperty("oid") final Integer aOid,
		@JsonProperty("contactName") final String aContactName) {
	}

}
