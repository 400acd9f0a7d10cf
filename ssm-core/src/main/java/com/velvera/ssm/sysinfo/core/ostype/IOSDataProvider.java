/*
 * Declares the OS-specific provider that OSTypeEnum and its subtypes fetch from the injector to
 * list disk names and to parse disk drives and network adapters.
 */
package com.velvera.ssm.sysinfo.core.ostype;

import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;

import java.util.List;
import java.util.Map;

public interface IOSDataProvider {
	List<DiskDrive> getDiskDriver(final String aFdiskContent, final String... aFdiskOutput);

	Map<String, NetworkAdapter> getNetworkAdapters(final String aSourceContent);
	
	List<String> enumLinuxDiskName();
}
