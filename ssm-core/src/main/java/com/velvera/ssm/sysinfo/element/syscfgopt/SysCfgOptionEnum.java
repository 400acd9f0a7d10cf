package com.velvera.ssm.sysinfo.element.syscfgopt;

import com.velvera.ssm.sysinfo.core.IAttribute;

/**
 * The option strings of SMBIOS type 12 (System Configuration Options), as dmidecode labels them.
 */
public enum SysCfgOptionEnum
		implements IAttribute {
	OPTION_1("Option 1", 1);

	private final String mDisplayName;
	private final int mIndex;

	SysCfgOptionEnum(String aDisplayName,
				int aIndex) {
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

	/**
	 * Only removes spaces, e.g. "Option 1" becomes "Option1".
	 */
	@Override
	public String getName() {
		return this.getDisplayName().replace(" ", "").trim();
	}
}
