/*
 * Serializable holder whose only state is an SsmViewServicedetailId reference, set through the
 * one-argument constructor or setId and returned unchanged by getId.
 */
package com.velvera.ssm.dao.persistent.po;

public class SsmViewServicedetail implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	private SsmViewServicedetailId id;

	public SsmViewServicedetail() {
	}

	public SsmViewServicedetail(SsmViewServicedetailId id) {
		this.id = id;
	}
	
	public SsmViewServicedetailId getId() {
		return this.id;
	}
	
	public void setId(SsmViewServicedetailId id) {
		this.id = id;
	}
}
