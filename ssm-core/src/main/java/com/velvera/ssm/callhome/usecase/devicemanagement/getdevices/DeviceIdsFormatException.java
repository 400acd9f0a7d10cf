/*
 * Thrown by the multi-device lookup when any requested host oid fails to parse as an int; the
 * thrower attaches a list through setInvalidOids.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.getdevices;

import java.util.List;

public class DeviceIdsFormatException extends GetDevicesException {

	private static final long serialVersionUID = 1L;
	private List<Integer> invalidOids;

	public DeviceIdsFormatException() {
		super("Unrecognized device id format.");
	}

	public List<Integer> getInvalidOids() {
		return invalidOids;
	}

	public void setInvalidOids(List<Integer> invalidOids) {
		this.invalidOids = invalidOids;
	}
}
