/*
 * Overrides every lookup with its own commands or parsers. Disk names come from by-path/by-id
 * listing, CD-ROM and iSCSI commands, with no HAL. fdisk output goes through Rhel7FdiskParser. The
 * adapter lookup falls back to IfcfgCmd with Rhel7IfcfgParser.
 */
package com.velvera.ssm.sysinfo.core.ostype.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.IParseStrategy;
import com.velvera.ssm.sysinfo.command.impl.CatCdromInfoCmd;
import com.velvera.ssm.sysinfo.command.impl.FdiskLCmd;
import com.velvera.ssm.sysinfo.command.impl.IfcfgCmd;
import com.velvera.ssm.sysinfo.command.impl.LsdiskByPathAndIdCmd;
import com.velvera.ssm.sysinfo.command.impl.LsiScsidiskByPathCmd;
import com.velvera.ssm.sysinfo.command.impl.Rhel7FdiskParser;
import com.velvera.ssm.sysinfo.command.impl.Rhel7IfcfgParser;
import com.velvera.ssm.sysinfo.element.diskdrive.IEnumLinuxDiskName;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.EnumRhelDiskName;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;

import java.util.List;
import java.util.Map;

public class Rhel7DataProvider extends AbstractOsDataProvider {

	@Override
	public List<String> enumLinuxDiskName() {
		ICommand lsdisk = new LsdiskByPathAndIdCmd();
		ICommand cat = new CatCdromInfoCmd();
		ICommand iscsi = new LsiScsidiskByPathCmd();
		IEnumLinuxDiskName diskName = new EnumRhelDiskName();
		// The CD-ROM list is set first, then the by-path/by-id and iSCSI lists;
		// getPhysicalDiskNames combines all three.
		diskName.setCdromDiskNames((List<String>)cat.parse(cat.execute()));
		diskName.setLsdiskBypathNIdNames((List<String>)lsdisk.parse(lsdisk.execute()));
		diskName.setIScsiNames((List<String>)iscsi.parse(iscsi.execute()));
		return diskName.getPhysicalDiskNames();
	}
	
	
	@Override
	public List<DiskDrive> getDiskDriver(String linuxVersion,
			String... args) {
		ICommand fdislCmd = new FdiskLCmd();
		fdislCmd.setArgument(args);
		// The parse strategy gets the same args as the command and is passed to parse along with
		// the Linux version.
		IParseStrategy rhel7helper = new Rhel7FdiskParser();
		rhel7helper.setArgument(args);
		return (List<DiskDrive>) fdislCmd.parse(linuxVersion, rhel7helper );
	}
	
	@Override
	public Map<String, NetworkAdapter> getNetworkAdapters(String os) {
		// The inherited IpAddrCmd-then-IfcfgCmd lookup runs first. Only when it returns an empty
		// map is IfcfgCmd run again with Rhel7IfcfgParser.
		Map<String, NetworkAdapter> adapters = super.getNetworkAdapters(os);
		if (!adapters.isEmpty()) {
			return adapters;
		}
		ICommand ifcfg = new IfcfgCmd();
		
		// This parse result is returned as is, with no further empty-map fallback.
		return (Map<String, NetworkAdapter>) ifcfg.parse(os, new Rhel7IfcfgParser());
		
	}
}
