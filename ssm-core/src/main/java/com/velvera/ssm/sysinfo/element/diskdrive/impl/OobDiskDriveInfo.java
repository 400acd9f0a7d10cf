/*
 * Fills disk-drive rows from out-of-band system utilization content, where only the drive name is
 * read and the other sixteen columns stay empty. getRecords works only with a support object of
 * the OobSysUtilSupportImpl type and returns an empty result without one. Otherwise it parses the
 * content once, counts the HDD instances and looks up each one's name by its numbered key.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobSysUtilSupportImpl;
import com.velvera.ssm.sysinfo.util.SysInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobDiskDriveInfo extends AbstractDiskDriveInfo {

	private static Logger logger = LoggerFactory.getLogger(OobDiskDriveInfo.class);

	private IOobSysinfoSupport mSysinfoSupport = null;

	public OobDiskDriveInfo() {
	}

	public OobDiskDriveInfo(IOobSysinfoSupport aSysinfoSupport) {
		mSysinfoSupport = aSysinfoSupport;
	}

	/**
	 * True when no data can be read: the no-argument constructor leaves the support object null,
	 * and other implementations are not handled.
	 */
	protected boolean containsNullObject() {

		if (null == mSysinfoSupport)
			return true;

		if (!(mSysinfoSupport instanceof OobSysUtilSupportImpl))
			return true;

		return false;
	}

	public String[][] getRecords() {

		final List<String[]> data = new ArrayList<String[]>();

		if (containsNullObject()) {
			return returnResult(data);
		}

		final String MODULE = "HDD";
		final String ITEM = "HDD name"; 

		try {

			final ITagFinder tagFinder = mSysinfoSupport
					.parseSysinfoContent();

			// A missing first entry means no disks are listed, so counting is skipped.
			if (null == tagFinder.find("HDD(1).HDD name")) {
				return returnResult(data);
			}

			final int iCount = SysInfoUtil
					.countOobElementInstances(tagFinder, MODULE, ITEM);

			logger.info("Found {} instances of Disk Drive via System Utilization.",
					iCount);

			// Instance numbers start at 1 to match the HDD(1) key; a count of 0 adds no rows.
			for (int i = 1; i <= iCount; i++) {

				final String aryData[] = { fVal(tagFinder
						.find(SysInfoUtil.getOobPropertyKey(i,
								MODULE, ITEM))), // disk name
										"", // disk interface type
										"", // disk media type
										"", // disk model
										"", // disk description
										"", // disk manufacturer
										"", // bytes/sector
										"", // partition
										"", // sectors/track
										"", // capacity
										"", // cylinders
										"", // heads
										"", // sectors
										"", // tracks
										"", // tracks/cylinder
										"", // serial number
										"", // controller
				};

				combineResult(data, aryData);
			}

		} catch (Exception e) {

			// Failures are logged and not rethrown; rows gathered before the failure still go to
			// returnResult below.
			logger.error(
					"Fails to get DiskDrive Info Via  System Utilization.", e);

		}

		return returnResult(data);
	}

}
