/*
 * Lists partitions found on each HDD in system utilization data gathered out of band, one row per
 * partition. It requires an OobSysUtilSupportImpl and a first HDD name. It then counts HDDs,
 * counts the partitions under each HDD's Partition prefix, and computes total and free bytes from
 * the Total Space and Used Space text. Rows are sorted case-insensitively by their second column,
 * which repeats the partition name.
 */
package com.velvera.ssm.sysinfo.oob.element;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.sysinfo.element.logicaldisk.impl.AbstractLogicalDiskInfo;
import com.velvera.ssm.sysinfo.oob.support.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.support.ITagFinder;
import com.velvera.ssm.sysinfo.oob.support.OobSysUtilSupportImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobLogicalDiskInfo extends AbstractLogicalDiskInfo {

	private static Logger logger = LoggerFactory.getLogger(OobLogicalDiskInfo.class);
	
	private IOobSysinfoSupport mSysinfoSupport = null;

	public OobLogicalDiskInfo() {
	}

	public OobLogicalDiskInfo(IOobSysinfoSupport aSysinfoSupport) {
		this.mSysinfoSupport = aSysinfoSupport;
	}

	@Override
	protected boolean containsNullObject() {
		if (null == this.mSysinfoSupport) {
			return true;
		} else if (!(this.mSysinfoSupport instanceof OobSysUtilSupportImpl)) {
			return true;
		}
		return false;
	}

	@Override
	public String[][] getRecords() {

		List<String[]> result = new ArrayList<String[]>();
		if (this.containsNullObject()) {
			return this.returnResult(result);
		}
		try {
			ITagFinder tagFinder = this.mSysinfoSupport.parseSysinfoContent();
			if (null == tagFinder.find("HDD(1).HDD name")) {
				return this.returnResult(result);
			}
			
			int hddCnt = OobUtil.countOobElementInstances(tagFinder, "HDD", "HDD name");
			logger.info("Found {} instances of Disk Drive via System Utilization.", hddCnt);
			
			String name = null;
			String preHddname = null;
			long usedSize = 0L;
			for (int i = 1; i <= hddCnt; i++) {
				// The partition prefix nests the HDD index, so partitions of the second disk are
				// looked up under HDD(2).Partition, with their own index starting again at 1.
				preHddname = "HDD(" + i + ").Partition";
				int ptCnt = OobUtil.countOobElementInstances(tagFinder, preHddname, "Partition Name");
				logger.info("Found {} instances of Partitions in Disk Drive {} via System Utilization.", ptCnt, i);
				for(int j = 1; j<=ptCnt ; j++ ) {
					name = tagFinder.find(OobUtil.getOobPropertyKey(j, preHddname, "Partition Name"));
					String sizeStr = tagFinder.find(OobUtil.getOobPropertyKey(j, preHddname, "Total Space"));
					String usedSizeStr = tagFinder.find(OobUtil.getOobPropertyKey(j, preHddname, "Used Space"));
					String freeSize = "";
					
					long size = Converter.toBytes(sizeStr);
					
					// Used Space of N/A sets free to -1. usedSize lives outside both loops, but it
					// is read only when neither text is N/A, and in that case it has just been set
					// for this partition. A null Used Space or Total Space throws; the catch logs
					// it and keeps the rows already added.
					if (usedSizeStr.equalsIgnoreCase("N/A")) {
						freeSize = "-1";
					} else {
						usedSize =  Converter.toBytes(usedSizeStr);
					}
					
				
					// Free space is total minus used, so 500000 total and 200000 used give 300000.
					// If total is N/A, the size column is empty and free takes freeSize: -1 when
					// used is also N/A, otherwise an empty string.
					String[] values = { name, 
										name, 
										"", 
										"", 
										"", 
										( sizeStr.equalsIgnoreCase("N/A") ) ? "" : String.valueOf(size), 
										( sizeStr.equalsIgnoreCase("N/A") || usedSizeStr.equalsIgnoreCase("N/A") ) ? freeSize : String.valueOf( (size-usedSize) ), 
										"", 
										""};
					this.combineResult(result, values);
				}
				
			}
						
		} catch (Exception ex) {
			logger.error("Fails to get logical DiskDrive Info Via System Utilization.", ex);
		}
		// The sort runs after the try, so rows added before an exception are still ordered.
		Collections.sort(result, new Comparator<String[]>() {
			public int compare(final String[] v1, final String[] v2) {
				return v1[1].toLowerCase(Locale.ENGLISH).compareTo(v2[1].toLowerCase(Locale.ENGLISH));
			}
		});
		return this.returnResult(result);
	}
}
