/*
 * Request for the multi-device lookup: either every device, or the devices whose host oids are
 * listed as strings.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.getdevices;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

public class GetDevicesInput implements Input {

	private List<String> hostOids;
	/**
	 * When true, hostOids is ignored and all stored devices are read.
	 */
	private boolean selectAll;

	public List<String> getHostOids() {
		return hostOids;
	}

	public void setHostOids(List<String> hostOids) {
		this.hostOids = hostOids;
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	public void setSelectAll(boolean selectAll) {
		this.selectAll = selectAll;
	}
}
