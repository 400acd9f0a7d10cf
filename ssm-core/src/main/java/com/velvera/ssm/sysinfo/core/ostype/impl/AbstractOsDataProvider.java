/*
 * Shared base for the OS data providers. Disk drives come from FdiskLCmd output, and network
 * adapters come from the first of two commands that yields any. Subclasses supply
 * enumLinuxDiskName and may override either lookup.
 */
package com.velvera.ssm.sysinfo.core.ostype.impl;

import com.velvera.ssm.sysinfo.command.ICommand;
import com.velvera.ssm.sysinfo.command.impl.FdiskLCmd;
import com.velvera.ssm.sysinfo.command.impl.IfcfgCmd;
import com.velvera.ssm.sysinfo.command.impl.IpAddrCmd;
import com.velvera.ssm.sysinfo.core.ostype.IOSDataProvider;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractOsDataProvider implements IOSDataProvider {
	
	private static Logger logger = LoggerFactory.getLogger(AbstractOsDataProvider.class);

	@Override
	public List<DiskDrive> getDiskDriver(String linuxVersion,
			String... args) {
	    	ICommand fdislCmd = new FdiskLCmd();
	    	// The args must be set before parse, which receives the Linux version string; the
	    	// result is cast unchecked to a disk list.
	    	fdislCmd.setArgument(args);    	
	    	return (List<DiskDrive>) fdislCmd.parse(linuxVersion);
	}

	@Override
	public Map<String, NetworkAdapter> getNetworkAdapters(String os) {
	    ICommand [] commands = new ICommand[] {new IpAddrCmd(), new IfcfgCmd()};
	    // IpAddrCmd is tried before IfcfgCmd. A null or empty map, or an exception (logged as a
	    // warning), moves on to the next command. If neither yields adapters, an empty map is
	    // returned.
	    for (ICommand command : commands) {
   	        try {
		        Map<String, NetworkAdapter> result = (Map<String, NetworkAdapter>) command.parse(os);
		        if (result == null || result.isEmpty()) {
		        	continue;
		        }
		        return result;
	        } catch (Exception e) {
	        	logger.warn("Fetch network adapter info with {} failed: {}", command.getClass().getName(), e.getMessage());
	        }
	    }
	    return Collections.emptyMap();
	}

}
