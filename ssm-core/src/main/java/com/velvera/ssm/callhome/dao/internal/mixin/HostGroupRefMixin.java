package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin for basic persistent service of host group.
 *
 *
 */
public abstract class HostGroupRefMixin {

	/**
	 * The oid is an Integer, so a group reference read without "oid" gets null while its name is
	 * still set.
	 */
	@JsonCreator
	public HostGroupRefMixin(@JsonProperty("oid") final Integer aOid,
		@JsonProperty("hostGroupName") final String aHostGroupName) {
	}

}
