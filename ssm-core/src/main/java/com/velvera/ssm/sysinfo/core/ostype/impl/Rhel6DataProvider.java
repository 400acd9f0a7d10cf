/*
 * Lists physical disk names from three command outputs: HAL disk names, CD-ROM info and iSCSI
 * by-path names. All three are combined by EnumRhelDiskName.
 */
package com.velvera.ssm.sysinfo.core.ostype.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CatCdromInfoCmd;
import com.velvera.ssm.sysinfo.command.impl.HalDiskNameCmd;
import com.velvera.ssm.sysinfo.command.impl.LsiScsidiskByPathCmd;
import com.velvera.ssm.sysinfo.element.diskdrive.IEnumLinuxDiskName;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.EnumRhelDiskName;

import java.util.List;

public class Rhel6DataProvider extends AbstractOsDataProvider {

	@Override
	public List<String> enumLinuxDiskName() {
		ICommand hal = new HalDiskNameCmd();
		ICommand cat = new CatCdromInfoCmd();
		ICommand lsdisk = new LsiScsidiskByPathCmd();
		IEnumLinuxDiskName diskName = new EnumRhelDiskName();
		diskName.setHalDiskNames((List<String>)hal.parse(hal.execute()));
		diskName.setCdromDiskNames((List<String>)cat.parse(cat.execute()));
		// The iSCSI names from LsiScsidiskByPathCmd are a third input here, set after the HAL and
		// CD-ROM lists and before getPhysicalDiskNames is asked for the result.
		diskName.setIScsiNames((List<String>)lsdisk.parse(lsdisk.execute()));
        return diskName.getPhysicalDiskNames();
	}
	

	
}
