/*
 * Builds logical disk records from an out-of-band system utilization dump. getRecords asks the
 * support object to parse the dump, walks each drive and then each partition under it, and turns
 * every partition into one nine-field row. Each row holds the partition name twice, the total size
 * and the free size, with the other fields left empty. Rows go to combineResult and then to
 * returnResult; if an exception is thrown, it is logged and the rows gathered so far are returned.
 */
package com.velvera.ssm.sysinfo.element.logicaldisk.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobSysUtilSupportImpl;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobLogicalDiskInfo extends AbstractLogicalDiskInfo {
	private static Logger logger = LoggerFactory.getLogger(OobLogicalDiskInfo.class); 
	private IOobSysinfoSupport mSysinfoSupport = null;
	
	public OobLogicalDiskInfo() {
		
	}
		
	public OobLogicalDiskInfo(IOobSysinfoSupport support) {
		mSysinfoSupport = support;
	}

	/**
	 * True when there is no support object or it is not an OobSysUtilSupportImpl; getRecords then
	 * returns no rows.
	 */
	protected boolean containsNullObject() {
		if (null == mSysinfoSupport) {
			return true;
		}
		
		if (!(mSysinfoSupport instanceof OobSysUtilSupportImpl)) {
			return true; 
		}
		return false;
	}	
	
	@Override
	public String[][] getRecords() {
		ArrayList<String[]> records = new ArrayList<String[]>();	
		if (containsNullObject()) {
			return returnResult(records);
		}
		
		try {
			ITagFinder tagFinder = mSysinfoSupport.parseSysinfoContent();			
			// If the first drive has no name entry, there is no disk data, so counting is skipped.
			if (null == tagFinder.find("HDD(1).HDD name")) {
				return returnResult(records);
			}
			
			int hddCount = SysInfoUtil.countOobElementInstances(tagFinder, "HDD", "HDD name");
			logger.info("Found {} instances of Disk Drive via System Utilization.", hddCount);
			
			String[] array = null;
			// Indices start at 1 to match tag keys such as "HDD(1).HDD name".
			for (int i = 1; i <= hddCount; i++) {
				// Partition keys sit under their drive's prefix, for example "HDD(2).Partition".
				String hdd = "HDD(" + i + ").Partition"; 
				int partitionCount = 
						SysInfoUtil.countOobElementInstances(tagFinder, hdd, "Partition Name"); 
				logger.info("Found {} instances of Partitions in Disk Drive {} via System Utilization."
						, partitionCount, i);
				for (int j = 1; j <= partitionCount; j++) {
					String partitionName = 
							tagFinder.find(SysInfoUtil.getOobPropertyKey(j, hdd, "Partition Name"));
					long totalSpace = Converter.toBytes(
							tagFinder.find(SysInfoUtil.getOobPropertyKey(j, hdd, "Total Space")));
					long usedSpace = Converter.toBytes(
							tagFinder.find(SysInfoUtil.getOobPropertyKey(j, hdd, "Used Space")));
					// Free space is total minus used; a total of 500 and a used size of 200 give
					// 300.
					array = new String[] {
							partitionName, 
							partitionName, 
							"", 
							"", 
							"", 
							String.valueOf(totalSpace), 
							String.valueOf(totalSpace - usedSpace), 
							"", 
							"", 
					};			
					combineResult(records, array);
				}
			}
		} catch (Exception e) {
			logger.error("Fails to get DiskDrive Info Via System Utilization.", e);
		}		
		return returnResult(records);		
	}
}
