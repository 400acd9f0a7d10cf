/*
 * Defines two OEM string attributes with the odd indices 1 and 3. Names are derived from labels by
 * the same rule the other attribute enums use.
 */
package com.velvera.ssm.sysinfo.element.oemstring;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum OemStringEnum
		implements IAttribute {
	OEM_STRING_1("OEM String 1", 1),
	OEM_STRING_2("OEM String 2", 3);

	private final String mDisplayName;
	private final int mIndex;

	OemStringEnum(String aDisplayName,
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

	@Override
	public String getName() {
		// Neither label contains "(", so "OEM String 1" simply becomes "OEMString1".
		if (-1 != this.getDisplayName().indexOf("(")) {
			return this.filterUnitInName();
		}

		return this.getDisplayName().replace(" ", "").trim();
	}

	private String filterUnitInName() {
		return this.getDisplayName().substring(0, this.getDisplayName().indexOf("(")).replace(" ", "").trim();
	}
}
