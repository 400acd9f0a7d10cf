/*
 * Carries one setup record as a mutable bean, each field behind a plain getter and setter.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * One call-home setup: its name and customer. Hosts, host groups and recipients are linked through
 * the callhome_setup_tr_* tables.
 */
public class CallhomeSetup implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the other beans' ids, setupId and customerId are primitive int: an unset value reads
	 * as 0 rather than null, and passing a null Integer to their setters throws
	 * NullPointerException on unboxing.
	 */
	private int setupId;
	private String setupName;
	private int customerId;
	private Date lastUpdate;

	public CallhomeSetup() {
	}

	public int getSetupId() {
		return setupId;
	}

	public void setSetupId(int setupId) {
		this.setupId = setupId;
	}

	public String getSetupName() {
		return setupName;
	}

	public void setSetupName(String setupName) {
		this.setupName = setupName;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
