/*
 * Lists physical disk names by executing the HAL disk-name and CD-ROM info commands. Each parsed
 * name list goes into EnumRhelDiskName, which produces the final list.
 */
package com.velvera.ssm.sysinfo.core.ostype.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CatCdromInfoCmd;
import com.velvera.ssm.sysinfo.command.impl.HalDiskNameCmd;
import com.velvera.ssm.sysinfo.element.diskdrive.IEnumLinuxDiskName;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.EnumRhelDiskName;

import java.util.List;

public class Rhel5DataProvider extends AbstractOsDataProvider {

	@Override
	public List<String> enumLinuxDiskName() {
		ICommand hal = new HalDiskNameCmd();
		ICommand cat = new CatCdromInfoCmd();
		IEnumLinuxDiskName diskName = new EnumRhelDiskName();
		// Each command parses its own execute output; the CD-ROM names are set separately from the
		// HAL names before getPhysicalDiskNames builds the result.
		diskName.setHalDiskNames((List<String>)hal.parse(hal.execute()));
		diskName.setCdromDiskNames((List<String>)cat.parse(cat.execute()));
        return diskName.getPhysicalDiskNames();
	}
	

}
