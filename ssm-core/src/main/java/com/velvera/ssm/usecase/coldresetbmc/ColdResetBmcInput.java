package com.velvera.ssm.usecase.coldresetbmc;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.domain.usecase.Input;

/**
 * Input for the Cold Reset BMC use case.
 * 
 * 
 */
public class ColdResetBmcInput implements Input {
	
	/**
	 * Fixed at construction with no setter, and tagged as the HOST target for the action log
	 * annotations.
	 */
	@TargetIDs(type = TargetTypeEnum.HOST)
	private int hostObjId;
	
	/**
	 * A constructor with Managed Host object ID.
	 * 
	 * @param hostObjId Managed Host object ID.
	 */
	public ColdResetBmcInput(int hostObjId) {
		this.hostObjId = hostObjId;
	}
	
	/**
	 * Getter.
	 * @return Managed Host object ID.
	 */
	public int getHostObjId() {
		return hostObjId;
	}

}
