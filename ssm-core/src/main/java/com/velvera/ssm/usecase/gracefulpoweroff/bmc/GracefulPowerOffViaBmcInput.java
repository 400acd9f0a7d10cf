/*
 * Input holding the host object id as text; the BMC interactor parses it as an int and reports
 * unparsable values as host not found.
 */
package com.velvera.ssm.usecase.gracefulpoweroff.bmc;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.domain.usecase.Input;

public class GracefulPowerOffViaBmcInput implements Input {

	
	@TargetIDs(type = TargetTypeEnum.HOST)
	private String hostObjId;
	public String getHostObjId() {
		return hostObjId;
	}

	public void setHostObjId(String hostObjId) {
		this.hostObjId = hostObjId;
	}
}
