/*
 * Holds the host object id whose stored system information the computer-detail use case reads; the
 * constructor requires it.
 */
package com.velvera.ssm.usecase.systemInfo;

import com.velvera.ssm.domain.usecase.Input;

public class GetComputerDetailInteractorInput implements Input {

	private static final long serialVersionUID = 1L;
	private int hostObjectId;
	
	public GetComputerDetailInteractorInput(int hostObjectId) {
		this.hostObjectId = hostObjectId;
	}
	
	public int getHostObjectId() {
		return hostObjectId;
	}

	public void setHostObjectId(int hostObjectId) {
		this.hostObjectId = hostObjectId;
	}
}
