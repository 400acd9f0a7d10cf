/*
 * Shared base for the computer summary elements: it fixes the column headings of the single
 * summary row and offers helpers that fetch related elements from the default sysinfo factory.
 * Subclasses build their row in getRecords with values in the same order as displayFields, so
 * value i of a record lines up with heading i. The OS, time zone and video controller helpers each
 * take the first element the factory holds for that name and cast it. They return null when there
 * is none, so callers must null-check the result before reading from it.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.computersummary.ComputerSummaryEnum;
import com.velvera.ssm.sysinfo.element.computersummary.IComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.networkadapter.INetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.timezone.impl.TimeZone;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.VideoController;

import java.util.Arrays;

public abstract class AbstractComputerSummaryInfo extends AbstractElementInfo implements IComputerSummaryInfo {

	/**
	 * Column headings, 24 in all, in the order subclasses fill their record arrays; adding,
	 * removing or reordering an entry here needs the matching change in every getRecords that
	 * builds a row.
	 */
	private static String[] displayFields= {
																																	ComputerSummaryEnum.NAME.getDisplayName(),
																																	ComputerSummaryEnum.SYSTEM_TYPE.getDisplayName(),
																																	ComputerSummaryEnum.CS_DESCRIPTION.getDisplayName(),
																																	ComputerSummaryEnum.CS_MANUFACTURER.getDisplayName(),
																																	ComputerSummaryEnum.CS_MODEL.getDisplayName(),
																																	ComputerSummaryEnum.CPU_COUNT.getDisplayName(),
																																	ComputerSummaryEnum.USER_NAME.getDisplayName(),
																																	ComputerSummaryEnum.DOMAIN.getDisplayName(),
																																	ComputerSummaryEnum.CONTACT.getDisplayName(),
																																	ComputerSummaryEnum.OWNER.getDisplayName(),
																																	ComputerSummaryEnum.UUID.getDisplayName(),
																																	ComputerSummaryEnum.ASSET.getDisplayName(),
																																	ComputerSummaryEnum.OS_CAPTION.getDisplayName(),
																																	ComputerSummaryEnum.FREE_VM.getDisplayName(),
																																	ComputerSummaryEnum.FREE_PM.getDisplayName(),
																																	ComputerSummaryEnum.TOTAL_PM.getDisplayName(),
																																	ComputerSummaryEnum.TOTAL_VM.getDisplayName(),
																																	ComputerSummaryEnum.TZ_DESCRIPTION.getDisplayName(),
																																	ComputerSummaryEnum.BOARD_PRODUCT.getDisplayName(),
																																	ComputerSummaryEnum.BOARD_MANUFACTURER.getDisplayName(),
																																	ComputerSummaryEnum.BIOS_VERSION.getDisplayName(),
																																	ComputerSummaryEnum.BIOS_RELEASE_DATE.getDisplayName(),
																																	ComputerSummaryEnum.IP.getDisplayName(),
																																	ComputerSummaryEnum.VIDEO_MODE__DESCRIPTION.getDisplayName()
		};
			@Override
			public String[] getDisplayFields() {
				// Copies the static array through a list, so a caller that writes into the
				// returned array cannot change the headings every instance shares.
				return Arrays.asList(displayFields).toArray(new String[0]);
			}
			
			/**
			 * Same copy as getDisplayFields, for callers that need the headings without an
			 * instance.
			 */
			public static String[] getStaticDisplayFields() {
				return Arrays.asList(displayFields).toArray(new String[0]);
			}
	
			public AbstractComputerSummaryInfo() {
				
			}
			
			protected OperatingSystem getOS() {
				// getFirst gives the first OS element or null; a non-null element of another type
				// makes the cast below throw ClassCastException.
				IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.os).getFirst();
				if (null == element) {
					return null;
				}
				return (OperatingSystem)element;
			}
			
			protected TimeZone getTimeZone() {
				IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.timezone).getFirst();
				if (null == element) {
					return null;
				}
				return (TimeZone)element;
			}
			
			
			protected VideoController getVideoController() {
				IElement element = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.videocontroller).getFirst();
				if (null == element) {
					return null;
				}
				return (VideoController)element;
			}
			
			protected String getIPAddress() {
				// Unlike the helpers above, this casts the factory's object for the network name
				// itself, not its first element, to INetworkAdapterInfo and has no null check, so
				// an exception from the lookup or the cast reaches the caller.
				return ((INetworkAdapterInfo)OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.network)).getIPAddress();
			}
}
