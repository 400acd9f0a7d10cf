/*
 * Builds the local computer summary as one row from the computer system, baseboard, BIOS,
 * operating system, time zone, video controller and network adapter data held by the default
 * sysinfo factory. getRecords fetches each element once, then reads its fields into a 24-value
 * array ordered like the base class headings. It uses an empty string for any element the factory
 * lacks. Any exception is logged and leaves the row list empty, so no partial row is passed to
 * returnResult.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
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

public class ComputerSummaryInfo extends AbstractComputerSummaryInfo {
		private static Logger logger = LoggerFactory.getLogger(ComputerSummaryInfo.class);
			
			public ComputerSummaryInfo() {
									
			}

			@Override
			public String[][] getRecords() {
				List<String[]> result = new ArrayList<String[]>();
				
				ComputerSystem cs = null;
				Baseboard board = null;
				Bios bios = null;
				OperatingSystem os = null;
				TimeZone timezone = null;
				VideoController vc = null;
				
				try {
					cs = getComputerSystem();
					board = getBaseboard();
					bios = getBios();
					os = getOS();
					timezone = getTimeZone();
					vc = getVideoController();
					// Each ternary falls back to an empty string when its element was not found,
					// keeping the array at 24 entries in heading order; for example, with no BIOS
					// element the 21st and 22nd entries (version, release date) become fVal("").
					// The IP value has no such guard.
					combineResult(result, new String[]{
								fVal(cs != null ? cs.getName() : ""),
								fVal(cs != null ? cs.getSystemType() : ""),
								fVal(cs != null ? cs.getComputerSystemDescription() : ""),
								fVal(cs != null ? cs.getManufacturer() : ""),
								fVal(cs != null ? cs.getModel() : ""),
								fVal(cs != null ? cs.getNumberOfProcessors() : ""),
								fVal(cs != null ? cs.getUserName() : ""),
								fVal(cs != null ? cs.getDomain() : ""),
								fVal(cs != null ? cs.getPrimaryOwnerContact() : ""),
								fVal(cs != null ? cs.getPrimaryOwnerName() : ""),
								fVal(cs != null ? cs.getUuid() : ""),
								fVal(cs != null ? cs.getComputerAsset() : ""),
								fVal(os !=null ? os.getCaption() : ""),
								fVal(os !=null ? os.getFreeVirtualMemory() : ""),
								fVal(os !=null ? os.getFreePhysicalMemory() : ""),
								fVal(os !=null ? os.getTotalVisibleMemorySize() : ""),
								fVal(os !=null ? os.getTotalVirtualMemorySize() : ""),
								fVal(timezone != null ? timezone.getDescription() : ""),
								fVal(board != null ? board.getModel() : ""),
								fVal(board != null ? board.getManufacturer() : ""),
								fVal(bios != null ? bios.getVersion() : ""),
								fVal(bios != null ? bios.getReleaseDate() : ""),
								fVal(getIPAddress()),
								fVal(vc != null ? vc.getVideoModeDescription() : "")
								});
				} catch(Exception e) {
					// Reached when any getter, cast or field read throws; combineResult is then
					// never called, so result stays empty.
					logger.error("Fails to get computer summary via dmidecode.", e);
				}

				
				return returnResult(result);
			}
			
			/**
			 * Same first-element lookup and cast as the base class helpers; returns null when the
			 * factory holds no computer system element.
			 */
			private ComputerSystem getComputerSystem() {
				IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.computersystem).getFirst();
				if (null == element) {
					return null;
				}
				return (ComputerSystem)element;
			}
			/**
			 * Null when no baseboard element exists; getRecords then fills the two board columns
			 * with empty strings.
			 */
			private Baseboard getBaseboard() {
				IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.baseboard).getFirst();
				if (null == element) {
					return null;
				}
				return (Baseboard)element;
			}
			/**
			 * Null when no BIOS element exists; getRecords then fills the version and release date
			 * columns with empty strings.
			 */
			private Bios getBios() {
				IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.bios).getFirst();
				if (null == element) {
					return null;
				}
				return (Bios)element;
			}

}
