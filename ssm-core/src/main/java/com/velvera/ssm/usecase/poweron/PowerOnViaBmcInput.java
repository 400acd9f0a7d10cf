/*
 * Carries the host object id as a string, which the interactor parses as an integer; the TargetIDs
 * annotation tags the field as a host target.
 */
package com.velvera.ssm.usecase.poweron;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.domain.usecase.Input;

public class PowerOnViaBmcInput implements Input {
	@TargetIDs(type = TargetTypeEnum.HOST)
	private String hostObjId;

	public String getHostObjId() {
		return hostObjId;
	}

	public void setHostObjId(String hostObjId) {
		this.hostObjId = hostObjId;
	}
}
