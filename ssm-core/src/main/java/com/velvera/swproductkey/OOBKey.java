package com.velvera.swproductkey;

/**
 * The software ID of the OOB licence. The OOB key is never stored in a SW FRU slot (the BMC only
 * reports whether it is activated), so it has no SWIDEnum constant; it takes the ID 0xFF, which
 * marks a free slot in the SW FRU index table and so never matches a key read from a slot.
 * Its display name "OOB" maps to the node name SFT-OOB-LIC through LicenseEnum.
 */
public final class OOBKey {

	private static final SWIDInterface OOB_SWID = new SWIDImpl(0xFF, "OOB");

	private OOBKey() {
	}

	public static SWIDInterface get() {
		return OOB_SWID;
	}
}
