/*
 * Builds the physical disk-name list on Ubuntu by running three command wrappers, parsing each
 * into a list of strings and passing the lists to an EnumUbuntuDiskName, whose
 * getPhysicalDiskNames gives the result.
 */
package com.velvera.ssm.sysinfo.core.ostype.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.CatCdromInfoCmd;
import com.velvera.ssm.sysinfo.command.impl.LsdiskByPathAndIdCmd;
import com.velvera.ssm.sysinfo.command.impl.UdiskEnumCmd;
import com.velvera.ssm.sysinfo.element.diskdrive.IEnumLinuxDiskName;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.EnumUbuntuDiskName;

import java.util.List;

public class UbuntuDataProvider extends AbstractOsDataProvider {
	
		
	
	
	/**
	 * UdiskEnumCmd is the primary source, and its result must not be null.
	 */
	@Override
	public List<String> enumLinuxDiskName() {
		ICommand uenum = new UdiskEnumCmd();
		ICommand cat = new CatCdromInfoCmd();
		ICommand lsdisk = new LsdiskByPathAndIdCmd();
		// The parsed result is cast to a list of strings before its size is tested.
		List<String> uenumResult = (List<String>)uenum.parse(uenum.execute());
		IEnumLinuxDiskName diskName = new EnumUbuntuDiskName();
		// The by-path/by-id listing runs only when UdiskEnumCmd found no disks.
		if (0 == uenumResult.size()) {
			diskName.setLsdiskBypathNIdNames((List<String>)lsdisk.parse(lsdisk.execute()));
		}
		// CD-ROM names are read and set on every call, whatever the udisks result.
		diskName.setCdromDiskNames((List<String>)cat.parse(cat.execute()));
		diskName.setUenumDiskNames(uenumResult);
		// EnumUbuntuDiskName derives the returned list from whichever lists were set on it.
		return diskName.getPhysicalDiskNames();
	}
	

}
