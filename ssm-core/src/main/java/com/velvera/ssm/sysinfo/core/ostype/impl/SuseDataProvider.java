/*
 * Lists physical disk names from HAL disk-name, CD-ROM info and HwinfoCmd output, combined by
 * EnumSuseDiskName. The disk drive and adapter lookups are inherited.
 */
package com.velvera.ssm.sysinfo.core.ostype.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CatCdromInfoCmd;
import com.velvera.ssm.sysinfo.command.impl.HalDiskNameCmd;
import com.velvera.ssm.sysinfo.command.impl.HwinfoCmd;
import com.velvera.ssm.sysinfo.element.diskdrive.IEnumLinuxDiskName;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.EnumSuseDiskName;

import java.util.List;

public class SuseDataProvider extends AbstractOsDataProvider {


	@Override
	public List<String> enumLinuxDiskName() {
		ICommand hal = new HalDiskNameCmd();
		ICommand cat = new CatCdromInfoCmd();
		ICommand huinfo = new HwinfoCmd();
		IEnumLinuxDiskName diskName = new EnumSuseDiskName();
		diskName.setHalDiskNames((List<String>)hal.parse(hal.execute()));
		diskName.setCdromDiskNames((List<String>)cat.parse(cat.execute()));
		// The HwinfoCmd names are set after the HAL and CD-ROM lists; getPhysicalDiskNames then
		// builds the result from all three.
		diskName.setHwinfoDiskNames((List<String>)huinfo.parse(huinfo.execute()));
		return diskName.getPhysicalDiskNames();
	}

	
}
