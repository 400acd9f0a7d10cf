/*
 * Lists the video controller attributes, each pairing a display label with a fixed index, and
 * derives a compact name from the label.
 */
package com.velvera.ssm.sysinfo.element.videocontroller;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * SUPPORTED VIDEO CONTROLLER INFO ATTRIBUTE
 *
 */
public enum VideoControllerEnum implements IAttribute {
	NAME("Name",1),
	DESCRIPTION("Description",3),
	ADAPTER_DAC_TYPE("Adapter DAC Type",5),
	VIDEO_PROCESSOR("Video Processor",7),
	DRIVERS("Installed Display Drivers",9),
	DRIVER_DATE("Driver Date",11),
	DRIVER_VERSION("Driver Version",13),
	INF_FILENAME("Inf Filename",15),
	INF_SECTION("Inf Section",17),
	ADAPTER_RAM("Adapter RAM (Bytes)",19),
	BITS_PER_PIXEL("Current Bits Per Pixel",21),
	REFREST_RATE("Current Refresh Rate (Hz)",23),
	MAX_REFRESH_RATE("Max Refresh Rate (Hz)",25),
	MIN_REFRESH_RATE("Min Refresh Rate (Hz)",27),
	MONOCHROME("Monochrome",29),
	VIDEO_MODE("Video Mode Description",31);

	private final String mDisplayName;
	private final int mIndex;

	private VideoControllerEnum(String aDisplayName, int aIndex) {
		mDisplayName = aDisplayName;
		mIndex = aIndex;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	@Override
	public int getIndex() {
		return mIndex;
	}

	@Override
	public String getName() {
		// A label with a unit in parentheses loses the unit first, so "Adapter RAM (Bytes)"
		// becomes "AdapterRAM". Any other label only loses its spaces, so "Driver Date" becomes
		// "DriverDate".
		if(-1 != getDisplayName().indexOf("(")) {
			return filterUnitInName();
		}else {
			return getDisplayName().replace(" ", "").trim();
		}
	}
	
	//XX (unit) filter
	private String filterUnitInName() {
		// Cuts at the first "(" found, so only the text before it survives.
		return getDisplayName().substring(0, getDisplayName().indexOf("(")).replace(" ", "").trim();
	}

}
