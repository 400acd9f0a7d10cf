/*
 * Assembles one computer summary row of 24 columns from several sources. Computer system,
 * baseboard and BIOS values come from the DMI readers created here. OS, time zone, video mode and
 * IP values come from base-class helpers that use the default factory. Each getDataValue call
 * pulls one named value out of a reader's records, and the array's order fixes the column
 * positions. Any exception while building the row is logged and the row is dropped, so
 * returnResult receives an empty list. LinuxComputerSummaryInfo falls back to this class when its
 * own summary is empty.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.BaseboardEnum;
import com.velvera.ssm.sysinfo.element.baseboard.IBaseboardInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.DmiBaseboardInfo;
import com.velvera.ssm.sysinfo.element.bios.BiosEnum;
import com.velvera.ssm.sysinfo.element.bios.IBiosInfo;
import com.velvera.ssm.sysinfo.element.bios.impl.DmiBiosInfo;
import com.velvera.ssm.sysinfo.element.computersystem.ComputerSystemEnum;
import com.velvera.ssm.sysinfo.element.computersystem.IComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.DmiComputerSystemInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.timezone.impl.TimeZone;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.VideoController;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmiComputerSummaryInfo extends AbstractComputerSummaryInfo {
	private static Logger logger = LoggerFactory.getLogger(DmiComputerSummaryInfo.class);
	// The OS, time zone, video and IP columns come from the default factory, as no caller passes one.
	{ mElementFactory = OSPlatform.getDefaultSysInfoFactory(); }

	public String[][] getRecords() {
		ArrayList<String[]> result = new ArrayList<String[]>();
		try {
			TimeZone tz = getTimeZone();
			IComputerSystemInfo computerSystem = new DmiComputerSystemInfo();
			IBaseboardInfo baseboard = new DmiBaseboardInfo();
			IBiosInfo bios = new DmiBiosInfo();
			OperatingSystem os = getOS();
			VideoController vc = getVideoController();
			// getRecords is called again for each column rather than once per reader: twelve times
			// on computerSystem, and twice each on baseboard and bios. A missing OS, time zone or
			// video controller yields an empty string through fVal instead of a null dereference.
			String[] rows = new String[] { 
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.NAME),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.SYSTEM_TYPE),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.CS_DESCRIPTION),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.MANUFACTURER),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.MODEL),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.CPU_COUNT),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.USER_NAME),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.DOMAIN),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.CONTACT),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.OWNER),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.UUID),
					getDataValue(computerSystem.getRecords(), ComputerSystemEnum.ASSET),
					fVal(os != null ? os.getCaption() : ""),
					fVal(os != null ? os.getFreeVirtualMemory() : ""),
					fVal(os != null ? os.getFreePhysicalMemory() : ""),
					fVal(os != null ? os.getTotalVisibleMemorySize() : ""),
					fVal(os != null ? os.getTotalVirtualMemorySize() : ""),
					fVal(tz != null ? tz.getDescription() : ""),
					getDataValue(baseboard.getRecords(), BaseboardEnum.PRODUCT_NAME),
					getDataValue(baseboard.getRecords(), BaseboardEnum.MANUFACTURER),
					getDataValue(bios.getRecords(), BiosEnum.VERSION),
					getDataValue(bios.getRecords(), BiosEnum.RELEASE_DATE),
					fVal(getIPAddress()),
					fVal(vc != null ? vc.getVideoModeDescription() : "")
			};
			combineResult(result, rows);
		} catch (Exception e) {
			logger.error("Fails to get computer summary via dmidecode.", e);
		}
		
		return returnResult(result);
	}

}
