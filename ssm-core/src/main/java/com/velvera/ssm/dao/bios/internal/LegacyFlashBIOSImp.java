/*
 * Derives the core family and options from the computer model name through BIOSTypeEnum,
 * re-reading and re-parsing the model on each call.
 */
package com.velvera.ssm.dao.bios.internal;

import com.velvera.ssm.dao.systemInfo.vo.ComputerSystemBean;

import java.util.List;

public class LegacyFlashBIOSImp extends AbstractFlashBIOS{

	@Override
	protected String getModelName() {
		// Uses the first computer system entry returned for id 1.
		List<ComputerSystemBean> computersystem = mSysinfo.getComputerSystemById(1);
		ComputerSystemBean sysInfo = computersystem.get(0);
		return sysInfo.getModel();
	}
	
	private BIOSTypeEnum getBIOSTypeEnum() {
		return BIOSTypeEnum.parseString(getModelName());
	}
	
	@Override
	public String getBIOSType() {
		return getBIOSTypeEnum().getBIOSType();
	}

	@Override
	public String getBIOSOption() {
		return getBIOSTypeEnum().getOption();
	}
}
