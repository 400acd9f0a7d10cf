/*
 * Serializable wrapper whose only state is a single SsmViewConsumptionGroupHostId. getId returns
 * that same reference, and the no-argument constructor leaves it null until setId is called.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmViewConsumptionGroupHost implements Serializable {

	private SsmViewConsumptionGroupHostId id;

	public SsmViewConsumptionGroupHost() {

	}

	public SsmViewConsumptionGroupHost(SsmViewConsumptionGroupHostId id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public SsmViewConsumptionGroupHostId getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(SsmViewConsumptionGroupHostId id) {
		this.id = id;
	}

}
