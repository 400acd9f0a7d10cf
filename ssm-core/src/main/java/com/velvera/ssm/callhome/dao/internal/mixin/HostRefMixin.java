/*
 * Jackson mixin that makes the target's (Integer, String) constructor the creator, fed from JSON
 * keys oid and hostName.
 */
package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin for basic persistent service of host.
 *
 *
 */
public abstract class HostRefMixin {

	@JsonCreator
	public HostRefMixin(
		@JsonProperty("oid") final Integer aOid,
		@JsonProperty("hostName") final String aHostName) {
	}

}
