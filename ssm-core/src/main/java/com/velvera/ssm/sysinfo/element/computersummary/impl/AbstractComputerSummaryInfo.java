/*
 * Defines the 24 computer summary columns and fetches the single elements those columns draw on.
 * Each lookup asks mElementFactory for one category, takes its first element and casts it to the
 * concrete type, returning null when the category or the element is missing. The IP address is
 * read through SysInfoNameEnum.network instead, and falls back to an empty string. A subclass must
 * set mElementFactory before any lookup runs, because a null factory makes the first call throw a
 * NullPointerException.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.IElementInfo;
import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;
import com.velvera.ssm.sysinfo.element.bios.impl.Bios;
import com.velvera.ssm.sysinfo.element.computersummary.ComputerSummaryEnum;
import com.velvera.ssm.sysinfo.element.computersummary.IComputerSummaryInfo;
import com.velvera.ssm.sysinfo.element.computersystem.impl.ComputerSystem;
import com.velvera.ssm.sysinfo.element.networkadapter.INetworkAdapterInfo;
import com.velvera.ssm.sysinfo.element.operatingsystem.impl.OperatingSystem;
import com.velvera.ssm.sysinfo.element.timezone.impl.TimeZone;
import com.velvera.ssm.sysinfo.element.videocontroller.impl.VideoController;

import java.util.Arrays;

public abstract class AbstractComputerSummaryInfo extends AbstractElementInfo implements IComputerSummaryInfo
{
	/**
	 * Holds the source for the other categories' element info. It is null here and must be set by
	 * a subclass, as the ComputerSummaryInfo constructor does.
	 */
	protected IElementInfoFactory mElementFactory = null;
	/**
	 * The 24 labels must line up by position with the 24 values that
	 * ComputerSummaryInfo.getRecords builds. TOTAL_PM and TOTAL_VM are used rather than the *_SIZE
	 * constants, and the CAPTION through RELEASE_DATE constants are not used at all.
	 */
	private static String[] displayFields = {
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

	/**
	 * Copies the static labels into a new array, so a caller's changes never reach displayFields.
	 */
	public String[] getDisplayFields()
	{
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	public static String[] getStaticDisplayFields()
	{
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	/**
	 * Only the first element of the os category is used, and if that element is not an
	 * OperatingSystem the cast throws a ClassCastException. The five getters below repeat this
	 * pattern, each with its own category and concrete type.
	 */
	protected OperatingSystem getOS()
	{
		IElementInfo elementInfo = mElementFactory.getObject(SysInfoNameEnum.os);
		if(null == elementInfo) {
			return null;
		}

		IElement element = elementInfo.getFirst();
		if(null == element) {
			return null;
		}

		return (OperatingSystem)element;
	}

	protected TimeZone getTimeZone()
	{
		IElementInfo elementInfo = mElementFactory.getObject(SysInfoNameEnum.timezone);
		if(null == elementInfo) {
			return null;
		}

		IElement element = elementInfo.getFirst();
		if(null == element) {
			return null;
		}

		return (TimeZone)element;
	}

	protected VideoController getVideoController()
	{
		IElementInfo elementInfo = mElementFactory.getObject(SysInfoNameEnum.videocontroller);
		if(null == elementInfo) {
			return null;
		}

		IElement element = elementInfo.getFirst();
		if(null == element) {
			return null;
		}

		return (VideoController)element;
	}

	protected ComputerSystem getComputerSystem()
	{
		IElementInfo elementInfo = mElementFactory.getObject(SysInfoNameEnum.computersystem);
		if(null == elementInfo) {
			return null;
		}

		IElement element = elementInfo.getFirst();
		if(null == element) {
			return null;
		}

		return (ComputerSystem)element;
	}

	protected Baseboard getBaseboard()
	{
		IElementInfo elementInfo = mElementFactory.getObject(SysInfoNameEnum.baseboard);
		if(null == elementInfo) {
			return null;
		}

		IElement element = elementInfo.getFirst();
		if(null == element) {
			return null;
		}

		return (Baseboard)element;
	}

	protected Bios getBios()
	{
		IElementInfo elementInfo = mElementFactory.getObject(SysInfoNameEnum.bios);
		if(null == elementInfo) {
			return null;
		}

		IElement element = elementInfo.getFirst();
		if(null == element) {
			return null;
		}

		return (Bios)element;
	}

	/**
	 * Unlike the getters above, this reads the network category through SysInfoNameEnum rather
	 * than mElementFactory. It returns an empty string, not null, when no network info exists, so
	 * its result can go straight into a column.
	 */
	protected String getIPAddress()
	{
		INetworkAdapterInfo netInfo    = (INetworkAdapterInfo)SysInfoNameEnum.network.getObject();
		if(netInfo == null){
			return "";
		}
		return netInfo.getIPAddress();
	}

}
