/*
 * Supplies the display columns for video controller elements and walks their records through
 * GenericIterator. The column list holds the display names of all sixteen VideoControllerEnum
 * constants in declaration order, while only VIDEO_MODE is passed to the iterator as a mapping
 * field.
 */
package com.velvera.ssm.sysinfo.element.videocontroller.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.videocontroller.IVideoControllerInfo;
import com.velvera.ssm.sysinfo.element.videocontroller.VideoControllerEnum;

import java.util.Arrays;
import java.util.Iterator;

/**
 * VIDEO CONTROLLER INFO
 *
 */
public abstract class AbstractVideoControllerInfo extends AbstractElementInfo implements IVideoControllerInfo {
	/**
	 * Passed unchanged into every iterator. Adding an attribute here changes what GenericIterator
	 * receives as mapping fields and leaves the column list alone.
	 */
	private static IAttribute[] mappingFieldEnum = {VideoControllerEnum.VIDEO_MODE};
	/**
	 * Built once at class load from the enum labels, so a label change in VideoControllerEnum
	 * flows here without editing this list.
	 */
	private static String[] displayFields = {VideoControllerEnum.NAME.getDisplayName(),
												   VideoControllerEnum.DESCRIPTION.getDisplayName(),
												   VideoControllerEnum.ADAPTER_DAC_TYPE.getDisplayName(),
												   VideoControllerEnum.VIDEO_PROCESSOR.getDisplayName(),
												   VideoControllerEnum.DRIVERS.getDisplayName(),
												   VideoControllerEnum.DRIVER_DATE.getDisplayName(),
												   VideoControllerEnum.DRIVER_VERSION.getDisplayName(),
												   VideoControllerEnum.INF_FILENAME.getDisplayName(),
												   VideoControllerEnum.INF_SECTION.getDisplayName(),
												   VideoControllerEnum.ADAPTER_RAM.getDisplayName(),
												   VideoControllerEnum.BITS_PER_PIXEL.getDisplayName(),
												   VideoControllerEnum.REFREST_RATE.getDisplayName(),
												   VideoControllerEnum.MAX_REFRESH_RATE.getDisplayName(),
												   VideoControllerEnum.MIN_REFRESH_RATE.getDisplayName(),
												   VideoControllerEnum.MONOCHROME.getDisplayName(),
												   VideoControllerEnum.VIDEO_MODE.getDisplayName()};

	@Override
	public String[] getDisplayFields() {
		// Returns a fresh copy on each call, so callers cannot alter the shared static array.
		return Arrays.asList(displayFields).toArray(new String[0]);
	}
	
	public static String[] getStaticDisplayFields() {
		return Arrays.asList(displayFields).toArray(new String[0]);
	}

	@Override
	public Iterator<IElement> iterator() {
		// A new iterator is built on each call over the list returned for getRecords().
		return new GenericIterator<IElement>(SysInfoNameEnum.videocontroller, mappingFieldEnum, returnList(getRecords()));
	}
}
