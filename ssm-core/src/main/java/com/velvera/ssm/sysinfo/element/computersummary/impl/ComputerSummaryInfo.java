/*
 * Builds the single computer summary row. It pulls the first computer system, operating system,
 * time zone, baseboard, BIOS and video controller elements, then reads one value for each display
 * column. A source that is missing yields empty strings for its columns before each value passes
 * through fVal. Any exception is logged, and the method still returns through returnResult.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;
import com.velvera.ssm.sysinfo.element.bios.impl.Bios;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.timezone.impl.TimeZone;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.VideoController;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComputerSummaryInfo extends AbstractComputerSummaryInfo
{
	private static Logger logger = LoggerFactory.getLogger(ComputerSummaryInfo.class);

	/**
	 * The factory passed here is the one every lookup getter reads, so it must be non-null for
	 * getRecords to produce a row. The support object goes into the inherited mSysInfoSupport
	 * field.
	 */
	public ComputerSummaryInfo(IElementInfoFactory aElementFactory, ISysInfoSupport aSysInfoSupport)
	{
		mElementFactory = aElementFactory;
		mSysInfoSupport  = aSysInfoSupport;
	}

	public String[][] getRecords()
	{
		List<String[]> result = new ArrayList<String[]>();
		String[] values = null;
		ComputerSystem          cs = null;
		Baseboard               mb = null;
		Bios                     b = null;
		OperatingSystem         os = null;
		TimeZone                tz = null;
		VideoController         vc = null;

		try {
			cs = getComputerSystem();
			mb = getBaseboard();
			b = getBios();
			os = getOS();
			tz = getTimeZone();
			vc = getVideoController();
			// The order must match displayFields: first 12 computer system values, then the
			// operating system caption, free virtual, free physical, total visible and total
			// virtual memory. The visible size fills the Total Physical Memory column. After those
			// come the time zone, baseboard model and manufacturer, BIOS version and release date,
			// IP address and video mode, for 24 values in all.
			values =  new String[]{
				fVal((cs != null) ? cs.getName() : ""),
				fVal((cs != null) ? cs.getSystemType() : ""),
				fVal((cs != null) ? cs.getComputerSystemDescription() : ""),
				fVal((cs != null) ? cs.getManufacturer() : ""),
				fVal((cs != null) ? cs.getModel() : ""),
				fVal((cs != null) ? cs.getNumberOfProcessors() : ""),
				fVal((cs != null) ? cs.getUserName() : ""),
				fVal((cs != null) ? cs.getDomain() : ""),
				fVal((cs != null) ? cs.getPrimaryOwnerContact() : ""),
				fVal((cs != null) ? cs.getPrimaryOwnerName() : ""),
				fVal((cs != null) ? cs.getUuid() : ""),
				fVal((cs != null) ? cs.getComputerAsset() : ""),
				fVal((os != null) ? os.getCaption() : ""),
				fVal((os != null) ? os.getFreeVirtualMemory() : ""),
				fVal((os != null) ? os.getFreePhysicalMemory() : ""),
				fVal((os != null) ? os.getTotalVisibleMemorySize() : ""),
				fVal((os != null) ? os.getTotalVirtualMemorySize() : ""),
				fVal((tz != null) ? tz.getDescription() : ""),
				fVal((mb != null) ? mb.getModel() : ""),
				fVal((mb != null) ? mb.getManufacturer() : ""),
				fVal((b != null) ? b.getVersion() : ""),
				fVal((b!= null) ? b.getReleaseDate() : ""),
				fVal(getIPAddress()),
				fVal((vc!=null)?vc.getVideoModeDescription():"")
			};
			combineResult(result, values);
		}catch(Exception e){
			// A failed cast or a null factory throws before combineResult is reached, so result is
			// still empty when returnResult receives it.
			logger.error("Fails to get computer summary via dmidecode.", e);
		}
		return returnResult(result);
	}
}
