/*
 * Holds one SsmViewConsumptionRawId, which carries all of this object's values; the id is the only
 * state, so identity and content coincide.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmViewConsumptionRaw implements Serializable {

	private SsmViewConsumptionRawId id;

	// Constructors

	/** default constructor */
	public SsmViewConsumptionRaw() {
	}

	/** full constructor */
	public SsmViewConsumptionRaw(SsmViewConsumptionRawId id) {
		this.id = id;
	}

	// Property accessors

	public SsmViewConsumptionRawId getId() {
		return this.id;
	}

	public void setId(SsmViewConsumptionRawId id) {
		this.id = id;
	}

}
