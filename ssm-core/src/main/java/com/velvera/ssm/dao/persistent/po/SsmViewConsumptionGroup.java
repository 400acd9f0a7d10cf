/*
 * Serializable wrapper whose only state is one SsmViewConsumptionGroupId, set through the
 * constructor or setId; the no-argument constructor leaves it null.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmViewConsumptionGroup implements Serializable {

	private SsmViewConsumptionGroupId id;

	public SsmViewConsumptionGroup() {
	}

	public SsmViewConsumptionGroup(SsmViewConsumptionGroupId id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public SsmViewConsumptionGroupId getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(SsmViewConsumptionGroupId id) {
		this.id = id;
	}

}
